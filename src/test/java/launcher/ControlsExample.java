/*
 * Runs as a program (main hands this class to JUnitCore) or as a Robolectric test. It builds each
 * control inside an activity, lays it out at a fixed size and prints its size, its painted pixel
 * count and its most common colour. Controls are loaded and called by class and method name
 * through control() and call(). show() measures, lays out and draws a control, and print() turns
 * the bitmap into one line of output. pull() drives a nested-scroll layout through accept, ten
 * scroll steps and release, then steps the clock so the rebound animation can settle. The small
 * adapter and header classes supply pages and a refresh header for these runs.
 */
package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

// Example of the torviria controls, run under Robolectric: a program that shows each control once in an
// activity and prints what it drew (size, painted pixels, main colour). It runs on the test class path (the
// README's start command with -Dstart.main=launcher.ControlsExample); the controls are reached by their names.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsExample {

    public static void main(String[] args) {
        // Sends Robolectric's log to standard output, so it is interleaved with the printed
        // drawing results.
        System.setProperty("robolectric.logging", "stdout");
        Result result = JUnitCore.runClasses(ControlsExample.class);
        result.getFailures().forEach(f -> System.out.println("example failed: " + f.getTrace()));
        // The exit code is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showEachControl() throws Exception {
        // a ROM 14 phone: below ROM 13 the controls leave the drawing to the ROM's own widgets
        Class.forName("com.torviria.core.utils.RomVersionUtils").getField("romVersionCache").setFloat(null, 14.0f);
        // setup() takes the activity through create, start and resume, so the views added below
        // are attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);

        View blurLinear = control(activity, "com.torviria.core.blur.VBlurLinearLayout");
        blurLinear.setBackgroundColor(0xFF456FFF);
        // Blur is switched on after the background is set, so the printed colour shows what is
        // drawn in its place.
        call(blurLinear, "setBlurEnabled", new Class[]{boolean.class}, true);
        show(screen, "blur linear layout (no ROM blur: plain background)", blurLinear, 300, 60);

        View blurRelative = control(activity, "com.torviria.core.blur.VBlurRelativeLayout");
        blurRelative.setBackgroundColor(0xFFF24A3D);
        call(blurRelative, "setBlurEnabled", new Class[]{boolean.class}, true);
        show(screen, "blur relative layout (no ROM blur: plain background)", blurRelative, 300, 60);

        // A height of -1 lets the control measure its own height.
        show(screen, "divider", control(activity, "com.torviria.widget.dividerline.VDivider"), 300, -1);

        View radio = control(activity, "com.torviria.widget.selection.VRadioButton");
        call(radio, "setText", new Class[]{CharSequence.class}, "Radio");
        call(radio, "setChecked", new Class[]{boolean.class}, true);
        show(screen, "radio button, checked", radio, 300, -1);
        // the check and uncheck animations load once the radio button has the window's focus; here by hand
        call(radio, "loadAnimRes", new Class[0]);
        call(radio, "setChecked", new Class[]{boolean.class}, false);
        // Runs the main-looper tasks that fall due within 400 ms, so the drawing shows the
        // animation partway through.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        show(screen, "radio button, unchecking (animation under way)", radio, 300, -1);
        // Robolectric does not run the vector animation to its end: jump to the unchecked state
        radio.jumpDrawablesToCurrentState();
        // The radio button already has a parent, so show() only measures and draws it again.
        show(screen, "radio button, unchecked", radio, 300, -1);

        View dialogRadio = control(activity, "com.torviria.widget.dialog.VDialogCustomRadioButton");
        call(dialogRadio, "setText", new Class[]{CharSequence.class}, "Dialog choice");
        show(screen, "dialog radio button", dialogRadio, 300, -1);

        View button = control(activity, "com.torviria.widget.button.VButton");
        call(button, "setText", new Class[]{CharSequence.class}, "Follow");
        // Each labelled control is drawn 300 px wide. The button is 80 px high, so its bitmap
        // holds 300 × 80 = 24000 pixels.
        show(screen, "button", button, 300, 80);

        View shadow = control(activity, "com.torviria.widget.button.VShadowLayout");
        shadow.setBackgroundColor(Color.LTGRAY);
        show(screen, "shadow layout (press effect)", shadow, 300, 80);

        View progress = control(activity, "com.torviria.widget.components.progress.VProgressBar");
        // Drawn at 100 × 100, a square area for the progress bar.
        show(screen, "progress bar", progress, 100, 100);

        // the page indicator under a pager of 5 pages, following it to page 3
        androidx.viewpager.widget.ViewPager pager = new androidx.viewpager.widget.ViewPager(activity);
        // Gives the pager a unique view id, so it cannot clash with the ids of other views in the
        // activity.
        pager.setId(View.generateViewId());
        pager.setAdapter(new Pages(5));
        show(screen, "pager", pager, 300, 100);
        View indicator = control(activity, "com.torviria.widget.pageindicator.VPageIndicator");
        // indicatorImp is read as a public field. The object behind it is the one that binds to a
        // pager.
        Object imp = indicator.getClass().getField("indicatorImp").get(indicator);
        // The flag is false for the classic ViewPager and true for the ViewPager2 below.
        call(imp, "bindToViewPager", new Class[]{ViewGroup.class, boolean.class}, pager, false);
        // The index is zero-based, so index 3 is page 4 of 5. Passing false moves to the page
        // without smooth scrolling.
        pager.setCurrentItem(3, false);
        show(screen, "page indicator, page 4 of 5", indicator, 300, -1);
        // the same under a ViewPager2 of 5 pages, following it to page 2
        androidx.viewpager2.widget.ViewPager2 pager2 = new androidx.viewpager2.widget.ViewPager2(activity);
        pager2.setId(View.generateViewId());
        pager2.setAdapter(new Pages2(5));
        show(screen, "pager 2", pager2, 300, 100);
        View indicator2 = control(activity, "com.torviria.widget.pageindicator.VPageIndicator");
        Object imp2 = indicator2.getClass().getField("indicatorImp").get(indicator2);
        call(imp2, "bindToViewPager", new Class[]{ViewGroup.class, boolean.class}, pager2, true);
        // Index 1 is page 2 of 5.
        pager2.setCurrentItem(1, false);
        show(screen, "page indicator under a ViewPager2, page 2 of 5", indicator2, 300, -1);

        // a rebound list: the content pulled past its top by 10 drags of 30 px, then released
        View list = control(activity, "com.vivo.springkit.nestedScroll.NestedScrollLayout");
        // false: no refresh header is added, and no refresh status is printed.
        pull(activity, screen, "rebound list", list, false);
        // a refresh layout: a header and the content, pulled past the trigger distance (100 px), then released
        View refresh = control(activity, "com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout");
        // true: a header is added first, and the layout's refresh fields are set before the pull.
        pull(activity, screen, "refresh layout", refresh, true);

        // the bottom sheet with a title and a message, slid up
        View sheet = control(activity, "com.torviria.widget.sheet.VBottomSheet");
        // The title, content view, footer and attachContent are set in this order before the sheet
        // is shown.
        call(sheet, "setTitle", new Class[]{String.class}, "Title");
        android.widget.TextView message = new android.widget.TextView(activity);
        message.setText("A bottom sheet");
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        call(sheet, "setContentView", new Class[]{View.class}, message);
        LinearLayout buttons = new LinearLayout(activity);
        for (String text : new String[]{"Cancel", "OK"}) {
            View sheetButton = control(activity, "com.torviria.widget.button.VButton");
            call(sheetButton, "setText", new Class[]{CharSequence.class}, text);
            // Both buttons have width 0 and weight 1, so each takes half of the row: 150 px each
            // out of 300.
            buttons.addView(sheetButton, new LinearLayout.LayoutParams(0, 80, 1f));
        }
        call(sheet, "setFooterView", new Class[]{View.class}, buttons);
        call(sheet, "attachContent", new Class[0]);
        // The sheet is made visible by hand, so its layout and drawing are not skipped.
        sheet.setVisibility(View.VISIBLE);
        show(screen, "bottom sheet", sheet, 300, 400);

        Object builder = Class.forName("dialog.VDialogBuilder").getConstructor(Context.class).newInstance(activity);
        call(builder, "e", new Class[]{String.class}, "Title");
        call(builder, "g", new Class[]{String.class}, "A vivo-styled alert dialog");
        call(builder, "d", new Class[]{String.class, DialogInterface.OnClickListener.class}, "OK", null);
        call(builder, "c", new Class[]{String.class, DialogInterface.OnClickListener.class}, "Cancel", null);
        // The builder's result is cast to Dialog.
        Dialog dialog = (Dialog) call(builder, "a", new Class[0]);
        dialog.show();
        // Lets the dialog's window attach and lay out before its decor view is drawn.
        idle();
        View decor = dialog.getWindow().getDecorView();
        // The decor view holds the whole dialog window, so the drawing covers more than the
        // content alone.
        print("dialog", decor, draw(decor));
        dialog.dismiss();
        // Runs the dismissal's pending tasks, so nothing is left for later idling.
        idle();
    }

    // a nested-scroll layout with a content, pulled down past its edge, released, and settled
    static void pull(Activity activity, ViewGroup screen, String label, View layout, boolean refresh) throws Exception {
        ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
        // The header is added before the content, which makes it the first child.
        if (refresh) {
            ((ViewGroup) layout).addView(new RefreshHeaderView(activity));
        }
        // The content is 80 px high and blue, so its movement shows in the printed translation.
        View content = new View(activity);
        content.setBackgroundColor(0xFF456FFF);
        ((ViewGroup) layout).addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        if (refresh) {
            // Views built in code do not get onFinishInflate from the framework, so it is called
            // here after the children are added.
            call(layout, "onFinishInflate", new Class[0]);
            layout.getClass().getField("refreshEnabled").setBoolean(layout, true);
            // The refresh trigger distance is set to 100 px, less than the 300 px of the pull, so
            // the release should reach the refresh threshold.
            layout.getClass().getField("refreshHeaderMaxOffset").setFloat(layout, 100f);
        }
        show(screen, label, layout, 300, 80);
        // The parameter types of onNestedScroll(View, int, int, int, int), looked up by exact
        // signature.
        Class<?>[] scroll = {View.class, int.class, int.class, int.class, int.class};
        // The content acts as both child and target of a vertical nested scroll. Without this call
        // the scroll steps below would have no accepted scroll to act on.
        call(layout, "onNestedScrollAccepted", new Class[]{View.class, View.class, int.class}, content, content, View.SCROLL_AXIS_VERTICAL);
        for (int i = 0; i < 10; i++) {
            // Each step reports −30 px of unconsumed vertical scroll, a pull downward past the top
            // edge. Ten steps make 300 px.
            call(layout, "onNestedScroll", scroll, content, 0, 0, 0, -30);
        }
        // Compares the 300 px the finger moved with how far the layout actually moved the content.
        System.out.println(label + ": finger 300 px, content moved " + content.getTranslationY() + " px");
        // Ends the nested scroll, which is the point where the layout starts its release
        // animation.
        call(layout, "onStopNestedScroll", new Class[]{View.class}, content);
        // 120 frames of 16 ms add up to 1920 ms of simulated time.
        for (int frame = 0; frame < 120; frame++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            // Called by hand each frame, because nothing else drives the animation while the test
            // holds the thread.
            layout.computeScroll();
        }
        // The refresh layout also prints the status it reports after release.
        System.out.println(label + ": released, content at " + content.getTranslationY() + " px"
                + (refresh ? ", " + call(layout, "getCurrentStatus", new Class[0]) : ""));
    }

    // a refresh header that prints the layout's calls
    static final class RefreshHeaderView extends View implements refresh.RefreshHeader, refresh.CardItemAnimator {
        RefreshHeaderView(Context context) {
            super(context);
        }

        @Override
        public void onRefresh() {
            // Printed when the layout calls the header's onRefresh.
            System.out.println("refresh header: onRefresh");
        }

        @Override
        public void onPrepare() {
            System.out.println("refresh header: onPrepare");
        }

        /**
         * Prints nothing, so the output lists only state changes and not each move.
         */
        @Override
        public void onMove(int distance, boolean isOverRefresh, boolean dispatchFromTouch, boolean dispatchFromFling) {
        }

        @Override
        public void onRelease() {
            System.out.println("refresh header: onRelease");
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onCancel() {
        }
    }

    static final class Pages2 extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
        /**
         * The number of blank pages the adapter reports.
         */
        private final int count;

        Pages2(int count) {
            this.count = count;
        }

        @Override
        public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every page is a blank view. ViewPager2 requires pages that fill the pager and throws
            // otherwise.
            View page = new View(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // ViewHolder is abstract, so an empty anonymous subclass is used.
            return new androidx.recyclerview.widget.RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    static final class Pages extends androidx.viewpager.widget.PagerAdapter {
        private final int count;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view serves as its own key, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            // The page must be added to the container here, because ViewPager does not add it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }

    // a control built as a layout would build it: (context, attrs), else (context)
    static View control(Context context, String className) throws Exception {
        // Throws ClassNotFoundException if the control's class is not on the class path.
        Class<?> type = Class.forName(className);
        try {
            Constructor<?> constructor = type.getConstructor(Context.class, AttributeSet.class);
            // Passes null attributes, as for a view created in code rather than from a layout
            // file.
            return (View) constructor.newInstance(context, null);
        } catch (NoSuchMethodException e) {
            // Used when the class has no (Context, AttributeSet) constructor.
            return (View) type.getConstructor(Context.class).newInstance(context);
        }
    }

    static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        // getMethod finds only public methods, inherited ones included. The types must match the
        // declared parameters exactly, for example boolean.class rather than Boolean.class.
        Method method = target.getClass().getMethod(name, types);
        // An exception thrown by the invoked method reaches the caller wrapped in an
        // InvocationTargetException.
        return method.invoke(target, args);
    }

    static void idle() {
        // Runs every task that is due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // puts the control on screen at the given size (height -1: its own) and prints its drawing
    static void show(ViewGroup screen, String label, View control, int width, int height) {
        // A control that already has a parent is not wrapped again. Adding a view that has a
        // parent throws, so the radio button can be shown several times.
        if (control.getParent() == null) {
            FrameLayout frame = new FrameLayout(screen.getContext());
            // Height -1 becomes WRAP_CONTENT, and any other height is used as given in pixels.
            frame.addView(control, new FrameLayout.LayoutParams(width, height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
            screen.addView(frame);
        }
        // Lets the frame attach and run any pending layout before the explicit measure.
        idle();
        control.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Places the control at the origin with its measured size. This sets the width and height
        // that draw() reads.
        control.layout(0, 0, control.getMeasuredWidth(), control.getMeasuredHeight());
        print(label, control, draw(control));
    }

    static Bitmap draw(View view) {
        // A control with zero width or height gets no bitmap, and print() then reports that
        // nothing was drawn. Bitmap.createBitmap would throw for a zero size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only the view and its children onto the bitmap, not the rest of the window.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void print(String label, View view, Bitmap bitmap) {
        StringBuilder line = new StringBuilder();
        line.append(label).append(": ").append(view.getClass().getSimpleName())
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (bitmap == null) {
            System.out.println(line.append(", nothing drawn"));
            return;
        }
        // One int per pixel; a 300 × 80 control gives 24000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<Integer, Integer> counts = new HashMap<>();
        int painted = 0;
        for (int pixel : pixels) {
            // A pixel with zero alpha counts as unpainted, so transparent areas do not add to the
            // totals.
            if (Color.alpha(pixel) != 0) {
                painted++;
                // Counts each exact ARGB value separately, so close shades are counted as
                // different colours.
                counts.merge(pixel, 1, Integer::sum);
            }
        }
        line.append(", ").append(painted).append(" of ").append(pixels.length).append(" pixels painted");
        if (painted > 0) {
            int main = 0;
            int most = -1;
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                // The strict comparison keeps the first colour found with the highest count. Ties
                // are settled by HashMap iteration order.
                if (entry.getValue() > most) {
                    most = entry.getValue();
                    main = entry.getKey();
                }
            }
            // Prints the colour as eight hex digits in ARGB order; for example 0xFF456FFF prints
            // as #FF456FFF.
            line.append(String.format(", main colour #%08X (%d colours)", main, counts.size()));
        }
        System.out.println(line);
    }
}
