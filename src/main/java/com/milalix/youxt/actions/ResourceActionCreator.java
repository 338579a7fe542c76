/*
 * Fetches a resource's detail and its comments over Retrofit and posts each result as a Flux
 * action. Both methods follow the same path: make an action, skip if one of that type is already
 * registered, and run the request on the io scheduler. On the main thread they either put the data
 * under a key and post it, or post an error. commentList adds a second step: if the list request
 * fails, it asks a single-comment endpoint and wraps that result as a one-item list, so stores
 * read a list or null under KEY_COMMENT_LIST. There is no shared instance, so callers construct it
 * with a dispatcher and subscription manager.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.bean.CommentData;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 工具包 --资源列表 相应相关
 */
public class ResourceActionCreator extends RxActionCreator {


    /**
     * Posted by resourceDetail, with the ResourceData under KEY_RESOURCE_DETAIL.
     */
    public static final String ACTION_RESOURCE_DETAIL = "ACTION_RESOURCE_DETAIL";
    /**
     * Posted by commentList from either endpoint, with the same payload type under
     * KEY_COMMENT_LIST in both cases.
     */
    public static final String ACTION_COMMENT_LIST = "ACTION_COMMENT_LIST";

    public static final String KEY_RESOURCE_DETAIL = "KEY_RESOURCE_DETAIL";
    public static final String KEY_COMMENT_LIST = "KEY_COMMENT_LIST";

    public ResourceActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }


    public void commentList(final String resourceId) {
        final RxAction action = newRxAction(ACTION_COMMENT_LIST);
        if (!hasRxAction(action)) {
                // The user id is read from MainStore when the request is built, with "0" sent for
                // a logged-out user.
                addRxAction(action, MyRetrofitManager.getYxtRetrofit()
                        .create(ResourceService.class)

                    .commentLists(resourceId, MainStore.instance().user== null ? "0" : MainStore.instance().user.userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<List<CommentData>>>() {
                            @Override
                            public void call(BaseResponse<List<CommentData>> listBaseResponse) {
                                //success
                                action.getData().put(KEY_COMMENT_LIST, listBaseResponse.data);
                                // A null data field is passed on unchanged.
                                postRxAction(action);
                            }
                        }, new Action1<Throwable>() {
                            // The list request's failure is not reported. The same action is
                            // registered again with the fallback request, and the error reaches
                            // stores only if that request also fails.
                            @Override
                            public void call(Throwable throwable) {
                                // fall back to the single-comment endpoint
                                addRxAction(action, MyRetrofitManager.getYxtRetrofit()
                                        .create(ResourceService.class)
                                        .commentList(resourceId, MainStore.instance().user == null ? "0" : MainStore.instance().user.userId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<BaseResponse<CommentData>>() {
                                            @Override
                                            public void call(BaseResponse<CommentData> listBaseResponse) {
                                                //success
                                                action.getData().put(KEY_COMMENT_LIST, listBaseResponse.data == null ? null : Arrays.asList(listBaseResponse.data));
                                                // A single comment becomes a one-element list
                                                // through Arrays.asList, and a null body stays null,
                                                // so a store must check for null rather than for an
                                                // empty list.
                                                postRxAction(action);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // Error from the fallback request; the first
                                                // request's throwable is dropped.
                                                postError(action, throwable);
                                            }
                                        }));

                            }
                        }));
        }
    }

    /**
     * Same flow as commentList but with no fallback, so a failure goes straight to postError.
     */
    public void resourceDetail(final String resourceId){
        final RxAction action = newRxAction(ACTION_RESOURCE_DETAIL);
        if (!hasRxAction(action)) {
            addRxAction(action, MyRetrofitManager.getYxtRetrofit()
                    .create(ResourceService.class)
                    .resourceDetail(resourceId,
                               MainStore.instance().user== null ? "0" : MainStore.instance().user.userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResourceData>() {
                @Override
                public void call(ResourceData resourceData) {
                    // The response body is the ResourceData itself, with no BaseResponse wrapper.
                    action.getData().put(KEY_RESOURCE_DETAIL, resourceData);
                    postRxAction(action);
                }
            }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            postError(action, throwable);
                        }
                    }));
        }

    }


}
