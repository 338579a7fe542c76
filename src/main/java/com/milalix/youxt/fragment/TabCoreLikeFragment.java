/*
 * Shows the user's favorites in three blocks (videos, audio and other files), all built from the
 * single list held by FavoriteStore. onCreateView inflates and wires the layout once and caches
 * it. updateFavList then splits the store list by type into three lists and feeds each block; it
 * runs after creation, on every onResume and whenever a FavoriteStore change arrives. An item
 * click uses its tag index into the matching list to start playback or open a file. The "more"
 * buttons open a detail screen with a resource type code.
 */
package com.milalix.youxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.ResourceFavDetailActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.ResourceLineView;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏Fragment
 */
public class TabCoreLikeFragment extends BaseFragment implements RxViewDispatch {

    /**
     * Root view kept across onCreateView calls, so the layout and its three blocks are built only
     * once per fragment instance.
     */
    private View mCoreView;
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.ll_empty_container)
    View mEmptyView;// 空内容view
    @Bind(R.id.ll_containers)
    LinearLayout contentContainer;

    /**
     * The three blocks are created in code rather than in the layout, and are added to
     * contentContainer in this order: video, audio, file.
     */
    private ResourceLineView videoFavView;
    private ResourceLineView audioFavView;
    private ResourceLineView fileFavView;

    /**
     * Rebuilt from scratch on each updateFavList. Positions in these lists are the indices carried
     * in item view tags, so they must stay in step with what the blocks display.
     */
    private ArrayList<ResourceData> videoFavList = new ArrayList<>();
    private ArrayList<ResourceData> audioFavList = new ArrayList<>();
    private ArrayList<ResourceData> fileFavList = new ArrayList<>();

    /**
     * Reads the clicked item's Integer tag as a position in videoFavList. A tag of any other type,
     * or no tag, makes the click do nothing.
     */
    private View.OnClickListener onVideoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Integer) {
                playResource(true, (Integer) v.getTag());
            }
        }
    };
    private View.OnClickListener onAudioItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Integer) {
                playResource(false, (Integer) v.getTag());
            }
        }
    };

    /**
     * Opens the favorite at the tagged position. Any exception from opening is printed and
     * otherwise dropped, so a failed open leaves the screen unchanged.
     */
    private View.OnClickListener onFileItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Integer) {
                try {
                    CommonUtil.openFile(getContext(), fileFavList.get((Integer) v.getTag()), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Audio hands the whole audio favorites list and the start position to the shared audio
     * controller. Video starts the player activity with the whole video list and the index to
     * begin at; for example, tapping the third video sends startIndex 2.
     */
    private void playResource(boolean isVideo, int pos) {
        if (!isVideo) {
            AudioControllerDelegate.getInstance().updatePlayList(audioFavList, pos, true);
        } else {
            Intent intent = new Intent(getContext(), PlayerVideoViewActivity.class);
            intent.putExtra("playerVideoInfos", videoFavList);
            intent.putExtra("startIndex", pos);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }


    /**
     * The more buttons pass type codes 0 for video, 1 for audio and 3 for files. In
     * TabDownloadFragment's type filter, 3 falls to the default branch, which keeps tasks that are
     * neither mp3 nor mp4.
     */
    private View.OnClickListener onVideoMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoFavDetail(0);
        }
    };
    private View.OnClickListener onAudioMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoFavDetail(1);
        }
    };
    private View.OnClickListener onFileMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoFavDetail(3);
        }
    };

    /**
     * Does nothing when the fragment has no context, for example after it is detached.
     */
    private void gotoFavDetail(int type) {
        if (getContext() != null) {
            Intent intent = Tools.getIntent(getContext(), ResourceFavDetailActivity.class);
            intent.putExtra(TabDownloadFragment.DATA_RESOURCE_TYPE, type);
            getContext().startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, binds and builds the blocks; later calls return the cached
        // view as is.
        if (mCoreView == null) {
            mCoreView = inflater.inflate(R.layout.layout_core_tab_like, container, false);
            ButterKnife.bind(this, mCoreView);
            mToolbar.setTitle("我的收藏");
            mToolbar.getLeftButton().setVisibility(View.VISIBLE);
            mToolbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow closes the whole host activity rather than just this
                    // fragment.
                    getActivity().finish();
                }
            });

            // 视频收藏项
            videoFavView = new ResourceLineView(getContext());
            // 音频收藏项
            audioFavView = new ResourceLineView(getContext());
            // 文件收藏项
            fileFavView = new ResourceLineView(getContext());
            // 添加资源块到父容器，顺序为  视频  音频  文件
            contentContainer.addView(videoFavView);
            contentContainer.addView(audioFavView);
            contentContainer.addView(fileFavView);

            // View.post queues the first fill on the UI thread instead of running it inside
            // onCreateView.
            mCoreView.post(new Runnable() {
                @Override
                public void run() {
                    updateFavList();
                }
            });
        }
        // If the cached view is already a child of the given container, it is removed first, since
        // Android refuses to add a view that already has a parent.
        if (container != null && container.indexOfChild(mCoreView) > -1) {
            container.removeView(mCoreView);
        }
        return mCoreView;
    }

    /**
     * 更新列表
     */
    void updateFavList() {
        // Clearing first keeps the lists from piling up duplicates across repeated refreshes.
        videoFavList.clear();
        audioFavList.clear();
        fileFavList.clear();
        // 数据源不为空  更新显示
        if (FavoriteStore.instance().getmFavResourcesList().size() > 0) {
            // 关闭空布局
            mEmptyView.setVisibility(View.GONE);
            // 将收藏的资源进行分类
            for (ResourceData model : FavoriteStore.instance().getmFavResourcesList()) {
                // A missing or empty type counts as mp4, so untyped favorites show as videos. For
                // example, types "mp3", "" and "pdf" give one audio, one video and one file.
                String type = "mp4";
                if (!TextUtils.isEmpty(model.type)) {
                    type = model.type;
                }
                if ("mp4".equals(type)) {
                    videoFavList.add(model);
                } else if ("mp3".equals(type)) {
                    audioFavList.add(model);
                } else {
                    fileFavList.add(model);
                }
            }
            // A block with at least one item is shown and refilled with its list and listeners. An
            // empty block is hidden while the others still show.
            if (videoFavList != null && videoFavList.size() > 0) {
                videoFavView.setVisibility(View.VISIBLE);
                videoFavView.setData("收藏的视频", R.mipmap.video, R.drawable.bg_core_video,
                        ResourceLineView.ImageTextModel.fromResourceModelList(videoFavList), onVideoItemClickListener, onVideoMoreClickListener);
            } else {
                // 隐藏资源块
                videoFavView.setVisibility(View.GONE);
            }
            if (audioFavList != null && audioFavList.size() > 0) {
                audioFavView.setVisibility(View.VISIBLE);
                audioFavView.setData("收藏的音频", R.mipmap.audio, R.drawable.bg_core_audio,
                        ResourceLineView.ImageTextModel.fromResourceModelList(audioFavList), onAudioItemClickListener, onAudioMoreClickListener);
            } else {
                // 隐藏资源块
                audioFavView.setVisibility(View.GONE);
            }
            if (fileFavList != null && fileFavList.size() > 0) {
                fileFavView.setVisibility(View.VISIBLE);
                fileFavView.setData("收藏的文件", R.mipmap.file, R.drawable.bg_core_audio,
                        ResourceLineView.ImageTextModel.fromResourceModelList(fileFavList), onFileItemClickListener, onFileMoreClickListener);
            } else {
                // 隐藏资源块
                fileFavView.setVisibility(View.GONE);
            }

        }
        // 数据源为空 出现空布局
        else {
            // When the store is empty, only the empty view is shown. The three blocks are hidden.
            mEmptyView.setVisibility(View.VISIBLE);
            videoFavView.setVisibility(View.GONE);
            audioFavView.setVisibility(View.GONE);
            fileFavView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the fragment resumes, so favorites changed on other screens appear
        // on return.
        updateFavList();
    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Only a change from the store with id "FavoriteStore" triggers a refresh; changes from
        // any other store are ignored.
        switch (change.getStoreId()) {
            case "FavoriteStore":
                updateFavList();
                break;
            default:
                // others stores
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
