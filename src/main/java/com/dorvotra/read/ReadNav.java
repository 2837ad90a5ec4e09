/*
 * Shows a one-time reading guide overlay with a single image button, placed at a fixed fraction of
 * the visible window area so it lands in the same relative spot on any screen size. Tapping it
 * records "showreadnav" as true in local data and closes the screen.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.interfaces.IActivityInterface;

public class ReadNav extends Activity implements IActivityInterface{
    private Context ctx;
    private ImageView btn;
    private CustumApplication application;

    @Override
    public void InitUI()
    {
        btn = (ImageView)findViewById(R.id.read_nav_btn);

        int screenWidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽
        int screenHeight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();// 屏幕高

        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        // The visible display frame leaves out system decorations such as the status bar, so
        // margins are scaled to the area the layout can actually use.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int width = rectangle.width();
        int height = rectangle.height();

        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams)btn.getLayoutParams();

        // Scales a position laid out for a 720x1200 area; for a 1080x1800 frame the top margin is
        // 1800*780/1200 = 1170 and the left margin is 1080*272/720 = 408. Multiplying before
        // dividing keeps the integer result from losing precision.
        btnParams.topMargin=height*780/1200;
        btnParams.leftMargin=width*272/720;

        btn.setLayoutParams(btnParams);

    }

    @Override
    public void InitData() {

    }

    @Override
    public void InitListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is written only when the button is tapped; leaving the screen any
                // other way does not record it.
                LocalData.getInstance(ctx).SetBoolData("showreadnav", true);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        application = (CustumApplication) ctx.getApplicationContext();

        // requestWindowFeature must come before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_read_nav);

        InitUI();
        InitListener();
        InitData();
    }
}
