/*
 * A test screen that plays a live FLV stream through HelloMediaLivePlayer on a single SurfaceView,
 * with buttons that open the EGL screen or the camera screen. onCreate checks runtime permissions,
 * builds the SurfaceView once and wires three buttons. Each press of the video button stops the
 * current player, moves the SurfaceView into one of two FrameLayouts in turn, and starts a new
 * player on the matching URL. The activity is the surface's callback and passes a newly created
 * Surface to the player; onDestroy releases the player.
 */
package com.hello.pet.media.live.custom.hello.dev;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.R;
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer;
import com.hello.pet.media.live.custom.hello.camera.CameraActivity;
import com.umeng.pagesdk.PageManger;

public class MyMediaPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback2 {
    private static final String TAG = "mymedia";


    /**
     * The current player. It is null until the first video press and is replaced on every press.
     */
    HelloMediaLivePlayer player;
    private SurfaceView surfaceView;
    /**
     * The holder last reported by the surface callbacks; it is null after surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;
    FrameLayout firstGroup;
    FrameLayout secondGroup;
    /**
     * Counts video presses; its parity chooses the group and the stream.
     */
    int toggleCount = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(MyMediaPlayerActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(this,"onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymediaplayer);


        checkAndRequestPermissions();
        firstGroup = findViewById(R.id.group1);
        secondGroup = findViewById(R.id.group2);
        initSurfaceView();


        findViewById(R.id.btnStartVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick already runs on the UI thread, so runOnUiThread runs switchVideo at once
                // rather than posting it.
                runOnUiThread(() -> switchVideo());
            }

            private void switchVideo() {

                Environment.getExternalStorageDirectory().getPath();
                if (player != null) {
                    player.stopPlay();
                }
                // Removing from both groups detaches the view wherever it sits, since removeView
                // ignores a child the group doesn't hold. addView below would throw if the view
                // still had a parent.
                firstGroup.removeView(surfaceView);

                secondGroup.removeView(surfaceView);

                // Post-increment: presses 0, 2, 4 give true (first group, 1_1 stream); presses 1,
                // 3 give false (second group, 3_1 stream).
                boolean isFirst = toggleCount++%2 == 0;

                HelloMediaLivePlayer tempPlayer = new HelloMediaLivePlayer(MyMediaPlayerActivity.this);
                String videoPath = isFirst ? "http://live.example/live/1_1.flv" : "http://live.example/live/3_1.flv";
                if (isFirst) {

                    // Re-attaching the SurfaceView makes a new surface, and surfaceCreated fires
                    // on a later layout pass.
                    firstGroup.addView(surfaceView);
                } else {
                    secondGroup.addView(surfaceView);

                }
                tempPlayer.prepare(videoPath);
                tempPlayer.playVideo();
                // Set after playVideo. When surfaceCreated runs on the later layout pass, it finds
                // this new player and hands it the surface.
                player = tempPlayer;
            }
        });

        findViewById(R.id.btnStartOpenGl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMediaPlayerActivity.this, MyEGLActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rtmpPush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(() -> openCamera());
            }

            private void openCamera() {
                Intent intent = new Intent(MyMediaPlayerActivity.this, CameraActivity.class);
                startActivity(intent);
            }
        });

        PageManger.onTracePageEnd(this,"onCreate", true);
    }

    /**
     * Built once and then moved between the two groups instead of being recreated. MATCH_PARENT
     * makes it fill whichever FrameLayout holds it.
     */
    private void initSurfaceView() {
        surfaceView = new SurfaceView(this);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * check and request permissions
     *
     * @return whether all checked permissions are granted
     */
    public Boolean checkAndRequestPermissions() {
        Boolean grant = true;

        // Before API 23, permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                grant = false;
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                grant = false;
            }
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                grant = false;
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                grant = false;
            }
            Log.i("读写权限获取", " ： " + grant);
            // If any of the four checks fails, one request asks for all six permissions, including
            // two location ones that are not checked. The user's answer comes back later, so the
            // returned value only shows the state before the request.
            if (!grant) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, 102);
            }
        }
        return grant;
    }


    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        Log.d("my", "surfaceCreated");
        surfaceHolder = holder;
        // The surface goes only to a player that exists right now; surfaceChanged and
        // surfaceDestroyed pass nothing on to it.
        if (player != null)
            player.renderCreate(holder.getSurface());
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        Log.d("my", "surfaceChanged");
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        Log.d("my", "surfaceDestroyed");
        surfaceHolder = null;

    }

    @Override
    public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {
        Log.d("my", "surfaceRedrawNeeded");
    }

    @Override
    public void surfaceRedrawNeededAsync(@NonNull SurfaceHolder holder, @NonNull Runnable drawingFinished) {
        // The interface default calls surfaceRedrawNeeded and then runs drawingFinished.
        SurfaceHolder.Callback2.super.surfaceRedrawNeededAsync(holder, drawingFinished);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this,"onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(MyMediaPlayerActivity.this, "page_onReStart", true);
        super.onRestart();

    }


    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this,"onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume", true);
        LaunchManager.onTracePage(MyMediaPlayerActivity.this, "page_onResume", false);

    }


    @Override
    protected void onStart() {
        // 跟踪本页面开始时间
        LaunchManager.onTracePage(MyMediaPlayerActivity.this, "page_onStart", true);
        PageManger.onTracePageBegin(this,"onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(MyMediaPlayerActivity.this, "page_onStop", true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only the current player is released here; each earlier player got stopPlay when
        // switchVideo replaced it.
        if (player != null) {
            player.onDestroy();
            player = null;
        }
        super.onDestroy();
    }
}
