package com.eldalin.onkioskqsr;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PayActivity;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagFlowLayout;
import com.eldalin.onkioskqsr.ui.view.menudrawer.MenuDrawer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric: starts the activities and services the app
 * asks for, hands results back to the caller, runs the main looper, and prints each screen and
 * dialog that comes to the front with its visible texts.
 */
public class KioskHost {
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<Service> services = new ArrayList<>();
    private final boolean print;
    private Object shown;

    public KioskHost(boolean print) {
        this.print = print;
    }

    /** Starts the manifest's launcher activity on a device that has an ANDROID_ID, as every device has. */
    public void launch() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "8f3a0c2d41b7e915");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).getComponentInfo().getComponentName();
        start(intent.setComponent(launcher), -1);
        showFront();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the app until the condition holds or the time is up; returns whether it held. */
    public boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Runs the app until the text shows on the screen. */
    public boolean runUntilShown(final String text, long millis) throws Exception {
        return runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen(), text) != null;
            }
        }, millis);
    }

    public boolean runUntilFront(final Class<? extends Activity> screen, long millis) throws Exception {
        return runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(front());
            }
        }, millis);
    }

    /** One round: runs what is due on the main looper, then follows what the app asked for. */
    public void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Activity front = front();
        if (front != null) {
            ShadowActivity.IntentForResult next = shadowOf(front).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
            }
        }
        for (Screen screen : new ArrayList<>(stack)) {
            if (screen.controller.get().isFinishing()) {
                finish(screen);
            }
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && isOwn(service)) {
            Service started = Robolectric.buildService(serviceClass(service), service).create()
                    .startCommand(0, services.size() + 1).get();
            services.add(started);
            // the system's part of bindService: a bound client gets the running service's binder
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    service.getComponent(), started.onBind(service));
        }
        showFront();
    }

    private void start(Intent intent, int requestCode) throws Exception {
        if (!isOwn(intent)) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
    }

    /** Closes a finished screen; its caller, the screen under it, gets its result. */
    private void finish(Screen done) {
        boolean wasFront = done == stack.peek();
        List<Screen> screens = new ArrayList<>(stack);
        int under = screens.indexOf(done) + 1;
        stack.remove(done);
        ShadowActivity shadow = shadowOf(done.controller.get());
        if (wasFront) {
            done.controller.pause().stop();
        }
        done.controller.destroy();
        if (under < screens.size()) {
            Screen caller = screens.get(under);
            if (done.requestCode >= 0) {
                shadowOf(caller.controller.get()).receiveResult(done.controller.getIntent(),
                        shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasFront) {
                caller.controller.restart().resume();
            }
        }
    }

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private static boolean isOwn(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName()
                .startsWith(RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
    }

    private void showFront() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Object now = dialog != null && dialog.isShowing() ? dialog : front();
        if (now == null || now == shown) {
            return;
        }
        shown = now;
        if (print) {
            View root = now instanceof Dialog ? ((Dialog) now).getWindow().getDecorView()
                    : ((Activity) now).getWindow().getDecorView();
            System.out.println("== " + (now instanceof Dialog ? "dialog over " + front().getClass().getSimpleName()
                    : now.getClass().getSimpleName()) + ": " + texts(root));
        }
    }

    /** The window the customer sees on top: the showing dialog, else the front screen. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : front().getWindow().getDecorView();
    }

    /** Taps the visible text on the screen: clicks the view that shows it or its clickable parent. */
    public void click(String text) throws Exception {
        View view = find(screen(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + texts(screen()));
        }
        while (!view.isClickable()) {
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("\"" + text + "\" can't be tapped");
            }
            view = (View) view.getParent();
        }
        view.performClick();
        step();
    }

    public void pressBack() throws Exception {
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    /** The visible view under the given one that shows the text. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the kiosk home to the order screen, dine-in. */
    public void startDineIn() throws Exception {
        click("点餐");
        expectFront(LogoActivity.class);
        click("堂食");
        expectFront(OrderActivity.class);
    }

    /** On the order screen: puts the plain dish into the cart and checks out to the pay screen. */
    public void checkout(String dish) throws Exception {
        if (!runUntilShown(dish, 5000)) {
            throw new AssertionError("no " + dish + " on " + texts(screen()));
        }
        click(dish);
        if (!runUntil(() -> !SelectedDishManager.getInstance().getSelectedItems().isEmpty(), 10000)) {
            throw new AssertionError(dish + " didn't reach the cart");
        }
        click("去结算");
        expectFront(PayActivity.class);
    }

    /** On the order screen: logs the customer in by phone number. */
    public void loginByPhone(String phone) throws Exception {
        front().findViewById(R.id.login_entrance).performClick();
        step();
        click("手机号登录");
        for (char digit : phone.toCharArray()) {
            click(String.valueOf(digit));
        }
        click("确定");
        if (!runUntil(() -> CustomerManager.getInstance().isLogin(), 10000)) {
            throw new AssertionError(phone + " wasn't logged in");
        }
    }

    private void expectFront(Class<? extends Activity> screen) throws Exception {
        if (!runUntilFront(screen, 5000)) {
            throw new AssertionError(screen.getSimpleName() + " didn't come to the front: " + front());
        }
    }

    /** Runs the app until the order screen's cart shows all the texts. */
    public boolean cartShows(final String... texts) throws Exception {
        return runUntil(() -> texts(front().findViewById(R.id.cart_layout)).containsAll(Arrays.asList(texts)), 10000);
    }

    /** Opens the category menu, picks the category, and taps the dishes beside the menu to close it. */
    public void chooseCategory(String name) throws Exception {
        click("分类");
        click(name);
        View drawer = front().findViewById(R.id.type_listview);
        while (!(drawer instanceof MenuDrawer)) {
            drawer = (View) drawer.getParent();
        }
        float x = drawer.getWidth() - 10, y = drawer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (!runUntilShown("分类", 5000)) {
            throw new AssertionError("the category menu didn't close");
        }
    }

    /** A finger tap on a tag: the tag layout works out the tapped tag from the touch position. */
    public void tapTag(String text) throws Exception {
        View tag = find(screen(), text);
        View layout = tag;
        while (!(layout instanceof TagFlowLayout)) {
            layout = (View) layout.getParent();
        }
        Rect r = new Rect(0, 0, tag.getWidth(), tag.getHeight());
        ((ViewGroup) layout).offsetDescendantRectToMyCoords(tag, r);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        step();
    }

    /** The +/- image buttons under their "+"/"-" labels. */
    public void clickId(int id) throws Exception {
        screen().findViewById(id).performClick();
        step();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
