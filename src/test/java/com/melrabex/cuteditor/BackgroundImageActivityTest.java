/*
 * Robolectric tests of BackgroundImageActivity and its effect on EditActivity. Remote.start runs
 * before each test, and addresses are built from the cuteditor.server property that
 * Constant.remote also reads. Helpers find a pager page's fragment by its tag, wait for its list
 * to fill, tap a row and press the dialog's Apply. Tests either let the catalogue download into
 * MainActivity.bgDataArrayList or fill that list themselves, then check the background ImageView,
 * files under external storage, toasts and dialogs. The static list is cleared before and after
 * each test so categories do not carry over.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melrabex.cuteditor.Activity.BackgroundImageActivity;
import com.melrabex.cuteditor.Activity.EditActivity;
import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Adapter.CatogoryAdapter;
import com.melrabex.cuteditor.Adapter.bgAdapter;
import com.melrabex.cuteditor.Fragments.CategoryFragment;
import com.melrabex.cuteditor.Model.BgData;
import com.melrabex.cuteditor.Model.TabData;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The background catalogue applies built-in and downloaded backgrounds to Edit. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundImageActivityTest {

    @Before
    public void setUp() throws Exception {
        Remote.start();
        // The list is static and the catalogue download adds to it, so it must start empty.
        MainActivity.bgDataArrayList.clear();
    }

    @After
    public void tearDown() {
        MainActivity.bgDataArrayList.clear();
    }

    static Fragment page(FragmentActivity activity, int page) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position;
        // null until that page is created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viepager + ":" + page);
    }

    static RecyclerView list(FragmentActivity activity, int page) {
        Fragment fragment = page(activity, page);
        // Null while the page or its view does not exist yet, which is why callers wait on it.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.album_recyclerview);
    }

    /** Taps a row of a pager page's list, scrolling it into view and laying it out first. */
    static void tap(FragmentActivity activity, int page, int position) {
        // Waits until the page exists and has bound at least one row.
        Remote.await(() -> list(activity, page) != null && list(activity, page).getChildCount() > 0);
        RecyclerView list = list(activity, page);
        list.scrollToPosition(position);
        // Scrolling only takes effect on the next layout, so the holder is waited for.
        Remote.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bgImage).performClick();
        // Runs the work the click posted, so its effects are visible when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void apply() {
        View apply = ShadowDialog.getLatestDialog().findViewById(R.id.apply);
        // The sticker dialog shows Apply 200 ms after its download, so the clock is moved on too.
        Remote.await(() -> {
            // Each check moves the clock 50 ms, so a 200 ms delay passes after four checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return apply.getVisibility() == View.VISIBLE;
        });
        apply.performClick();
    }

    /** A photoset body listing one photo, and its thumbnail, that the stand-in does not have. */
    static byte[] goneBody() {
        String photo = "{\"id\":\"%1$s\",\"title\":\"%1$s\",\"url_o\":\"%2$s\",\"url_m\":\"%2$s\"}";
        String url = System.getProperty("cuteditor.server") + "/photosets/gone/gone.png";
        // Two photos with the same address, one titled "gone_T", so the list gets one row and the
        // thumbnail is skipped.
        return ("{\"photoset\":{\"photo\":[" + String.format(photo, "gone", url) + ","
                + String.format(photo, "gone_T", url) + "]}}").getBytes();
    }

    /** Taps the page's first row, whose download fails: the dialog closes, says so, offers no Apply. */
    static void tapFails(FragmentActivity activity, int page) {
        tap(activity, page, 0);
        // Downloads run in the background, so the toast is waited for.
        Remote.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.apply).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static Bitmap shown(ImageView view) {
        // Assumes the view shows a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Whether the row list Edit or Sticker edit shows (its bgAdapter's itemList) holds the file. */
    static boolean listed(Activity screen, File file) {
        boolean listed = false;
        RecyclerView list = screen.findViewById(R.id.album_recyclerview);
        for (TabData data : ((bgAdapter) list.getAdapter()).itemList) {
            // Matches on the path string; any one match makes the result true.
            listed |= file.getPath().equals(data.getImagepath());
        }
        return listed;
    }

    @Test
    public void builtInAndDownloadApplyToEditAndBackRescans() {
        // No face, so Edit opens with only its background.
        EditActivity.setFaceBitmap(null, null, null);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        ImageView background = edit.findViewById(R.id.background);
        edit.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // 101 is the request code Edit uses to open the catalogue.
        assertEquals(101, started.requestCode);
        // Started with the same intent, as the platform would do.
        BackgroundImageActivity catalogue = Robolectric.buildActivity(BackgroundImageActivity.class, started.intent).setup().get();
        // Waits for the downloaded catalogue to list its eight categories.
        Remote.await(() -> MainActivity.bgDataArrayList.size() == 8);

        // Row 6 of the first page, expected to be saved as art7.png under CutImagebackground/ART.
        tap(catalogue, 0, 6);
        File saved = new File(Environment.getExternalStorageDirectory(), "CutImagebackground/ART/art7.png");
        apply();
        assertTrue(saved.isFile());
        // Compared with the file the server serves, read from the working directory.
        Bitmap art7 = BitmapFactory.decodeFile("stubs/data/photosets/7215770100/art7.png");
        assertTrue(shown(background).sameAs(art7));
        // A built-in picked after a download applies the built-in, not the downloaded file again,
        // and only with Apply.
        tap(catalogue, 0, 0);
        // Tapping alone changes nothing until Apply.
        assertTrue(shown(background).sameAs(art7));
        apply();
        assertTrue(shown(background).sameAs(BitmapFactory.decodeResource(edit.getResources(), R.drawable.a1)));

        catalogue.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(catalogue).getResultCode());
        // Delivers the catalogue's result to Edit as it would arrive from onActivityResult.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Edit rescans after the result, so the downloaded file now appears in its row list.
        assertTrue(listed(edit, saved));
    }

    @Test
    public void builtInAppliesWhileEditShowsAnotherTabAndQuickSecondTapIsIgnored() throws Exception {
        // Writes a 30x30 green PNG into the FESTIVAL folder before Edit starts.
        EditActivityTest.png("CutImagebackground/FESTIVAL/f.png", 30, 30, 0xff00ff00);
        EditActivity.setFaceBitmap(null, null, null);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        ((TabLayout) edit.findViewById(R.id.tabs)).getTabAt(1).select();
        edit.findViewById(R.id.add).performClick();
        BackgroundImageActivity catalogue = Robolectric.buildActivity(BackgroundImageActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        // Row 1 of the built-ins, expected to apply drawable a2.
        tap(catalogue, 0, 1);
        apply();
        assertTrue(shown(edit.findViewById(R.id.background)).sameAs(BitmapFactory.decodeResource(edit.getResources(), R.drawable.a2)));

        // A second tap on a FESTIVAL row before the rows are bound again does nothing.
        View row = list(catalogue, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bgImage);
        // Two clicks back to back on the first row of page 1; afterwards Apply must still save
        // festival1.png.
        row.performClick();
        row.performClick();
        apply();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CutImagebackground/FESTIVAL/festival1.png").isFile());
    }

    @Test
    public void ninthCategoryGetsItsOwnPage() {
        // Nine categories, so the pager has nine pages.
        for (int i = 0; i < 9; i++) {
            BgData category = new BgData();
            category.setAlbumid("missing");
            category.setCategory("C" + i);
            MainActivity.bgDataArrayList.add(category);
        }
        BackgroundImageActivity catalogue = Robolectric.setupActivity(BackgroundImageActivity.class);
        ((ViewPager) catalogue.findViewById(R.id.viepager)).setCurrentItem(8);
        // Lets the pager create the page it moved to.
        shadowOf(Looper.getMainLooper()).idle();
        // Each page receives its category name as the "name" argument.
        assertEquals("C8", page(catalogue, 8).getArguments().getString("name"));
    }

    @Test
    public void failedDownloadOffersNoApply() {
        for (int i = 0; i < 2; i++) {
            BgData category = new BgData();
            category.setAlbumid("missing");
            // Two categories, so the page under test is index 1, the second.
            category.setCategory("FUN");
            MainActivity.bgDataArrayList.add(category);
        }
        BackgroundImageActivity catalogue = Robolectric.setupActivity(BackgroundImageActivity.class);
        CategoryFragment page = (CategoryFragment) page(catalogue, 1);
        // The spinner hides once the page's own request has ended.
        Remote.await(() -> page.getView().findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        // GenerateResponse is an inner class of CategoryFragment, so it is created through the
        // page and fed a body directly.
        page.new GenerateResponse().onSuccess(200, null, goneBody());
        tapFails(catalogue, 1);
    }

    @Test
    public void photosTitledTAreThumbnailsAndEmptyOrFailedBodiesAddNothing() {
        BgData category = new BgData();
        category.setAlbumid("missing");
        category.setCategory("ART");
        MainActivity.bgDataArrayList.add(category);
        BackgroundImageActivity catalogue = Robolectric.setupActivity(BackgroundImageActivity.class);
        CategoryFragment page = (CategoryFragment) page(catalogue, 0);
        Remote.await(() -> page.getView().findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        RecyclerView list = list(catalogue, 0);
        // The page's own answer for album "missing" sets no adapter.
        assertNull(list.getAdapter()); // the stand-in answers stat "fail" for an unknown photoset

        String photo = "{\"id\":\"%s\",\"title\":\"%s\",\"url_o\":\"o\",\"url_m\":\"m\"}";
        // Four photos titled p1, p1_T, p2_t and p2.
        String body = "{\"photoset\":{\"photo\":[" + String.format(photo, "1", "p1") + ","
                + String.format(photo, "2", "p1_T") + "," + String.format(photo, "3", "p2_t") + ","
                + String.format(photo, "4", "p2") + "]}}";
        page.new GenerateResponse().onSuccess(200, null, body.getBytes());
        CatogoryAdapter adapter = (CatogoryAdapter) list.getAdapter();
        // Both "_T" and "_t" titles are left out, so the thumbnail check ignores case; the two
        // rows keep their order.
        assertEquals(2, adapter.itemList.size());
        assertEquals("1", adapter.itemList.get(0).getTitlebg());
        assertEquals("4", adapter.itemList.get(1).getTitlebg());

        page.new GenerateResponse().onSuccess(200, null, new byte[0]);
        // An empty body neither replaces the adapter nor adds rows.
        assertSame(adapter, list.getAdapter());
        assertEquals(2, adapter.getItemCount());
    }
}
