/*
 * Drives the app's browsing screens through Robolectric the way a user would: the Category tab, a
 * category's list, hot resources, search with its stored history, and the lesson resources list
 * with FilterActivity. Each screen the app starts is read back from the shadow application as an
 * Intent and built with that same Intent, so its extras carry over. The checks read the rows the
 * list adapters hold, the toolbar title, the last toast and values in SPUtil. The helpers near the
 * end keep this flow together: tap and settle run the main looper between steps, and next turns
 * the last started Intent into a live activity.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.activity.CategoryActivity;
import com.milalix.youxt.activity.ClassificationResourcesActivity;
import com.milalix.youxt.activity.FilterActivity;
import com.milalix.youxt.activity.HotResourceActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.SearchActivity;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A category's resources, hot resources, search with its history, and 备课资源 filtered through
 * FilterActivity. Seed: 2-4岁 (540) holds 经典儿歌动画 (3 videos) and 英语启蒙儿歌 (2 audios); 知识教学 (537) holds nothing.
 */
@RunWith(AppTestRunner.class)
public class ResourceBrowseTest {

    @Before
    public void guest() {
        // MainStore is a singleton that outlives a single test, so the user is cleared before each
        // one and every test starts as a guest.
        MainStore.instance().user = null;
    }

    @Test
    public void ageCategoryListsItsVideosThenItsAudios() {
        GridView ages = (GridView) openCategoryTab().findViewById(R.id.gv_age);
        // Position 1 with id 1 is the grid's second entry, which the seed labels 2-4岁.
        ages.performItemClick(ages.getChildAt(1), 1, 1);
        CategoryActivity category = next(CategoryActivity.class);
        assertEquals("2-4岁", title(category));
        // The video tab is selected first; the names come back in the order the adapter holds
        // them.
        assertEquals(Arrays.asList("小星星", "两只老虎", "拔萝卜"), names(category, R.id.lv_list));

        ((TabLayout) category.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // Selecting a tab starts a new load, and the rows are only read after the looper has run
        // it.
        settle();
        assertEquals(Arrays.asList("ABC Song", "Hello Song"), names(category, R.id.lv_list));
        // The adapter can hold rows that are not drawn, so this also checks that a row's name is
        // actually visible.
        assertTrue(shownNames(category, R.id.lv_list).contains("ABC Song"));
    }

    @Test
    public void emptyAudioTabSaysThereIsNothingMoreAndDropsTheVideoRows() {
        GridView styles = (GridView) openCategoryTab().findViewById(R.id.gv_style);
        // Position 0 of the style grid is 儿歌童谣, which has videos but no audios.
        styles.performItemClick(styles.getChildAt(0), 0, 0);
        CategoryActivity category = next(CategoryActivity.class);
        assertEquals("儿歌童谣", title(category));
        assertTrue(names(category, R.id.lv_list).contains("小星星"));

        ((TabLayout) category.findViewById(R.id.tl_tab)).getTabAt(1).select();
        settle();
        // An empty audio result must replace the video rows rather than add to them.
        assertEquals(0, names(category, R.id.lv_list).size());
        assertEquals("到头了，就这些了", lastToast());
    }

    @Test
    public void hotResourcesByKindMostReadFirst() {
        MainActivity main = openCategoryTab();
        tapCategoryItem(main, "热门资源");
        HotResourceActivity hot = next(HotResourceActivity.class);
        // Videos, ordered with the most read first.
        assertEquals(Arrays.asList("小星星", "两只老虎", "拔萝卜", "彩虹是怎么来的", "会跳舞的葡萄干"), names(hot, R.id.urv_list));

        TabLayout tabs = (TabLayout) hot.findViewById(R.id.tl_tab);
        tabs.getTabAt(1).select();
        settle();
        List<String> audios = names(hot, R.id.urv_list);
        // The audio tab holds exactly twenty rows, and 小兔子乖乖 comes first.
        assertEquals(20, audios.size());
        assertEquals("小兔子乖乖", audios.get(0));

        tabs.getTabAt(2).select();
        settle();
        // The third tab holds a single resource.
        assertEquals(Arrays.asList("幼儿安全手册"), names(hot, R.id.urv_list));
    }

    @Test
    public void searchFromHomeFindsResourcesAndKeepsHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The search button on the home screen opens SearchActivity.
        tap(main.findViewById(R.id.music_search));
        SearchActivity search = next(SearchActivity.class);
        search(search, "老虎");
        assertEquals(Arrays.asList("两只老虎"), names(search, R.id.rv_search_result));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_container_results).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_container_history).getVisibility());
        // History is kept as one comma-joined string under the key searchHistory, so a single
        // search stores one entry.
        assertEquals(Arrays.asList("老虎"), Arrays.asList(SPUtil.getInstance().getString("searchHistory", "").split(",")));

        // the next search screen offers the term again; tapping it fills the box
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A new SearchActivity rebuilds one history view for each stored term.
        ViewGroup history = (ViewGroup) again.findViewById(R.id.ll_history);
        assertEquals(1, history.getChildCount());
        tap(history.getChildAt(0));
        assertEquals("老虎", ((TextView) again.findViewById(R.id.et_search)).getText().toString());

        tap(again.findViewById(R.id.tv_clear_history));
        assertEquals(0, history.getChildCount());
        // Clearing writes an empty string rather than removing the key, so the null default is not
        // returned.
        assertEquals("", SPUtil.getInstance().getString("searchHistory", null));
    }

    @Test
    public void emptySearchAsksForTextAndNoResultShowsHistory() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "");
        assertEquals("请输入内容再搜索哦", lastToast());
        // The null default shows that an empty query never writes the history key.
        assertNull(SPUtil.getInstance().getString("searchHistory", null));

        search(search, "恐龙");
        assertEquals("没有搜索到资源", lastToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_container_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_container_results).getVisibility());
        // a term without results is still remembered
        assertEquals("恐龙", ((TextView) ((ViewGroup) search.findViewById(R.id.ll_history)).getChildAt(0)).getText());
    }

    @Test
    public void lessonResourcesFollowTheCategoryChosenInTheFilter() {
        MainActivity main = openCategoryTab();
        tapCategoryItem(main, "备课资源");
        // The Intent the app started is read first, to check which class it targets before
        // building it.
        Intent open = nextIntent();
        assertEquals(ClassificationResourcesActivity.class.getName(), open.getComponent().getClassName());
        // Built from the app's own Intent so any extras it set reach the screen.
        ActivityController<ClassificationResourcesActivity> screen = Robolectric.buildActivity(ClassificationResourcesActivity.class, open).setup();
        settle();
        ClassificationResourcesActivity lessons = screen.get();
        assertEquals("备课资源", title(lessons));
        // no category chosen yet: every public video
        assertEquals(5, names(lessons, R.id.lv_list).size());

        // 筛选 -> 年龄 -> 4-6岁, then back to the list
        tap(lessons.getToolbar().getRightButton());
        // The list is paused while the filter screen runs. It is resumed and settled before its
        // title and rows are read again.
        screen.pause();
        ActivityController<FilterActivity> filter = Robolectric.buildActivity(FilterActivity.class, nextIntent()).setup();
        settle();
        pick(filter.get(), "年龄");
        pick(filter.get(), "4-6岁");
        // Going back from the filter, followed by the full lifecycle teardown, reproduces leaving
        // the filter screen.
        filter.get().onBackPressed();
        filter.pause().stop().destroy();
        // The chosen category id and name are handed to the list through SPUtil under these keys.
        assertEquals("541", SPUtil.getInstance().getString("secondCatagory", ""));
        assertEquals("4-6岁", SPUtil.getInstance().getString("catagoryName", ""));
        screen.resume();
        settle();
        assertEquals("4-6岁", title(lessons));
        // With 4-6岁 chosen the video tab shows two rows, with 会跳舞的葡萄干 first.
        assertEquals(Arrays.asList("会跳舞的葡萄干", "彩虹是怎么来的"), names(lessons, R.id.lv_list));

        ((TabLayout) lessons.findViewById(R.id.tl_tab)).getTabAt(1).select();
        settle();
        assertEquals(Arrays.asList("宝贝电台 第1期", "宝贝电台 第2期"), names(lessons, R.id.lv_list));

        // choosing 全部 goes back to every resource
        screen.pause();
        // This time the filter is opened with a plain Intent built by the test, not one the app
        // started.
        filter = Robolectric.buildActivity(FilterActivity.class, new Intent(lessons, FilterActivity.class)).setup();
        settle();
        pick(filter.get(), "全部");
        // Picking 全部 finishes the filter at once, with no back press.
        assertTrue(filter.get().isFinishing());
        filter.pause().stop().destroy();
        screen.resume();
        settle();
        assertEquals("备课资源", title(lessons));
        // After 全部 the list holds ten rows, against the five it held before any category was
        // chosen.
        assertEquals(10, names(lessons, R.id.lv_list).size());

        // 类型 -> 儿歌童谣 -> its third level 动画儿歌 applies at once
        screen.pause();
        filter = Robolectric.buildActivity(FilterActivity.class, new Intent(lessons, FilterActivity.class)).setup();
        settle();
        pick(filter.get(), "类型");
        pick(filter.get(), "儿歌童谣");
        pick(filter.get(), "动画儿歌");
        assertTrue(filter.get().isFinishing());
        filter.pause().stop().destroy();
        screen.resume();
        settle();
        assertEquals("动画儿歌", title(lessons));
        ((TabLayout) lessons.findViewById(R.id.tl_tab)).getTabAt(0).select();
        settle();
        assertEquals(Arrays.asList("小星星", "两只老虎", "拔萝卜"), names(lessons, R.id.lv_list));
    }

    // ------------------------------------------------------------------ helpers (shared with ResourceDetailTest)

    /** Taps an entry of a filter list by its name and lets the next level load. */
    private static void pick(FilterActivity filter, String name) {
        // The helper looks the name up by adapter position, which covers rows that are off screen
        // too.
        ListView list = (ListView) filter.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((com.milalix.youxt.bean.ClassifyResourceCategoryNew) list.getItemAtPosition(i)).name)) {
                // Only visible rows have child views, so the position is shifted by
                // getFirstVisiblePosition to find the row's view.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                settle();
                return;
            }
        }
        // Fails with the missing name rather than tapping a wrong row.
        throw new AssertionError("no " + name + " in the filter list");
    }

    private static void search(SearchActivity search, String text) {
        ((TextView) search.findViewById(R.id.et_search)).setText(text);
        // The text is set first because the search icon reads the box when tapped.
        tap(search.findViewById(R.id.iv_search));
        settle();
    }

    static MainActivity openCategoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The radio button switches MainActivity to its Category tab, and settle lets the tab load
        // its grid.
        tap(main.findViewById(R.id.rb_main_catagory));
        settle();
        return main;
    }

    /** Taps an entry of the Category tab's function grid by its label. */
    static void tapCategoryItem(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.catagory_gv);
        List<String> labels = new ArrayList<>();
        // Only the grid's current child views are scanned. Each child's label is gathered with
        // collect, so hidden labels do not match.
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(grid.getChildAt(i), R.id.tv_catagory_name, texts);
            if (texts.contains(label)) {
                // The adapter position is the first visible position plus the child index, and the
                // id passed is the child index.
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, i);
                // A larger settle argument than the bare settle() used elsewhere, given to the
                // screen the tap starts.
                settle(5);
                return;
            }
            // The labels seen are gathered only for the failure message.
            labels.addAll(texts);
        }
        throw new AssertionError("no " + label + " in " + labels);
    }

    /** A user's tap: ButterKnife's click listeners take the next tap only after the main looper ran. */
    static void tap(View view) {
        view.performClick();
        // Idling runs everything posted to the main looper, including the re-enabling of the click
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextIntent() {
        // Robolectric hands out each started Intent once, in start order, and returns null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app started last, as the app started it, and lets it load. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // A null Intent means the tap started nothing.
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started Intent so the activity sees the same extras the app gave it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The resources a ResourceListAdapter holds in the given list view. */
    static List<ResourceData> rows(View root, int listId) {
        // mRecyclerView is the RecyclerView inside UltimateRecyclerView that holds the adapter.
        UltimateRecyclerView list = (UltimateRecyclerView) root.findViewById(listId);
        ResourceListAdapter adapter = (ResourceListAdapter) list.mRecyclerView.getAdapter();
        // Before any data arrives the list has no adapter, which reads as an empty list.
        return adapter == null ? new ArrayList<ResourceData>() : adapter.getData();
    }

    static List<ResourceData> rows(Activity activity, int listId) {
        // The search starts from the decor view so any view in the activity's window can be found
        // by id.
        return rows(activity.getWindow().getDecorView(), listId);
    }

    static List<String> names(Activity activity, int listId) {
        List<String> names = new ArrayList<>();
        // One name per row, in adapter order.
        for (ResourceData r : rows(activity, listId)) names.add(r.resourceName);
        return names;
    }

    /** The names the list draws on screen. */
    static List<String> shownNames(Activity activity, int listId) {
        List<String> out = new ArrayList<>();
        // Only views with the id tv_name that isShown reports as visible are counted, which leaves
        // out rows that are not on screen.
        collect(activity.findViewById(listId), R.id.tv_name, out);
        return out;
    }

    static String title(Activity activity) {
        // Trimmed because the toolbar text may carry surrounding whitespace.
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString().trim();
    }

    /** The text of the last toast (the app's toasts carry a TextView). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown since the test began.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    static void collect(View view, int id, List<String> out) {
        // isShown is false when the view or any of its ancestors is hidden, so hidden text is
        // skipped.
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth-first with the parent before its children, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }
}
