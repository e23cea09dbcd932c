/*
 * Walks the app from its launcher activity through the guide, the protocol dialog, the permission
 * request, the welcome and login screens into the main screen and its second tab. It saves a
 * numbered PNG of each screen along the way. Native graphics mode draws real pixels. At 360x640 dp
 * on xxhdpi (3x), the screen is 1080x1920 px, the size shot draws at.
 */
package com.example.eastsound;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.example.eastsound.ui.activity.SplashFirstActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): the app from its launcher activity with
 * the backend stand-in, signing in with the seeded account, a PNG of each screen in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestCase {
    private final File screens = new File("target/screens");
    /**
     * Incremented before each file name, so the first shot is 01-SplashFirstActivity.png.
     */
    private int count;

    @Test
    public void run() throws IOException {
        screens.mkdirs();
        Activity guide = follow(shot(start(SplashFirstActivity.class)));
        shot(guide).findViewById(R.id.tv_start).performClick();
        Activity splash = shot(follow(guide));
        // Closes the protocol dialog, after which the splash asks for permissions. No system
        // prompt appears in the test, so the request is answered by hand, granting every
        // permission it asked for.
        clickInDialog(R.id.tv_dialog_confirm);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Activity welcome = shot(follow(splash));
        welcome.findViewById(R.id.tv_login).performClick();
        Activity login = shot(follow(welcome));
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        Activity main = follow(login);
        // Gives the main screen time to load its content before the shot.
        settle(1500);
        shot(main);
        main.findViewById(R.id.rb_tab_2).performClick();
        settle(1500);
        shot(main);
        System.out.println("screens saved in " + screens.getAbsolutePath());
    }

    /**
     * The decor view is measured and laid out at exactly 1080x1920 before drawing, since a window
     * not shown on a device has no size. The activity is returned so shots can be chained inside
     * follow calls.
     */
    private Activity shot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
