/*
 * Produces the final dubbing audio for the recording passed in as sourcepath, once when the screen
 * opens and again each time save is tapped. With no background track, AudioUtils.convert runs on
 * the source and its callback dismisses the loading dialog. With one, a mix task is started and
 * the work continues through EventBus. onReceiveAudioMsg treats each non-empty message as a mix
 * result to convert and clip, until a clip-done message marks success. The event handler and its
 * callbacks share mCurPath, length and mixLoadingDialog, and a newly chosen background track takes
 * effect only on the next save.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.audio.bean.AudioMsg;
import com.jalbedor.voicesynthesis.audio.service.AudioTaskCreator;
import com.jalbedor.voicesynthesis.audio.util.FileUtils;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.dialog.LoadingDialog;
import com.jalbedor.voicesynthesis.utils.AudioUtils;
import com.jalbedor.voicesynthesis.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds the final audio from sourcepath. Without a background track, the source is converted as
 * is. With one, the source is mixed with bgpath, then converted, then clipped to the source's
 * length. The source stays until the screen is destroyed, so save can build it again.
 */
public class MakeSynthesisActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG ="MakeSynthesisActivity";
    private String sourcepath;
    private String bgpath;
    /**
     * Duration of the source audio as given by AudioUtils.getDuration; the mix result is clipped
     * to (int)(length * 1000).
     */
    private long length;
    private ProgressDialog progressDialog;
    /**
     * Request code that matches the music picker's answer in onActivityResult.
     */
    private  int REQUEST_SELECT_MUSIC = 0x65;
    private long seconds = 0;
    private MediaPlayer mediaPlayer;
    private LoadingDialog loadingDialog ,mixLoadingDialog;
    /**
     * Path from the most recent AudioMsg; the convert callbacks read this field when they run, not
     * when they are created.
     */
    private String mCurPath;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.select_music).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        sourcepath = getIntent().getStringExtra("sourcepath");
        bgpath = getIntent().getStringExtra("bgpath");
        // Measured once here, so the clip length stays tied to the source even when save is tapped
        // later.
        length =  AudioUtils.getDuration(this, new File(sourcepath));
        Log.d("erictest",sourcepath+length);
        if (TextUtils.isEmpty(bgpath)){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            AudioUtils.convert(this, new File(sourcepath), new AudioUtils.OnResult() {
                @Override
                public void onSuccess(String outputPath) {
                    findViewById(R.id.state_ok).setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    Log.i("erictest","转换开始convert成功");
                }

                @Override
                public void onFailure(String error) {
                    loadingDialog.dismiss();
                    Log.i("erictest","转换开始convert失败");
                    ToastUtils.showToast(MakeSynthesisActivity.this, "保存失败");
                }

                @Override
                public void onLoading() {

                }
            });
        }else {
            mixLoadingDialog = new LoadingDialog(this);
            mixLoadingDialog.show();
            // Both tracks are mixed at 0.5 volume each; the result arrives later as an AudioMsg,
            // not as a return value.
            AudioTaskCreator.createMixAudioTask(this ,sourcepath,bgpath,0.5f, 0.5f);
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_make_synthesis;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.select_music:
                startActivityForResult(new Intent(MakeSynthesisActivity.this, BackgoundMusicActivity.class), REQUEST_SELECT_MUSIC);
                break;
            case R.id.save:
                // Repeats the build from initData with the current bgpath, so a track picked since
                // then is used here.
                if (TextUtils.isEmpty(bgpath)){
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.show();
                    AudioUtils.convert(this, new File(sourcepath), new AudioUtils.OnResult() {
                        @Override
                        public void onSuccess(String outputPath) {
                            loadingDialog.dismiss();
                            Log.i("erictest","转换开始convert成功");
                        }

                        @Override
                        public void onFailure(String error) {
                            loadingDialog.dismiss();
                            Log.i("erictest","转换开始convert失败");
                            ToastUtils.showToast(MakeSynthesisActivity.this, "保存失败");

                        }

                        @Override
                        public void onLoading() {

                        }
                    });
                }else {
                    mixLoadingDialog = new LoadingDialog(this);
                    mixLoadingDialog.show();
                    AudioTaskCreator.createMixAudioTask(this ,sourcepath,bgpath,0.5f, 0.5f);
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAudioMsg(AudioMsg audioMsg) {
        // Messages with no text are ignored and never reach the convert step.
        if (audioMsg == null || TextUtils.isEmpty(audioMsg.msg)) {
            return;
        }
        Log.d("patttthhh",audioMsg.path+audioMsg.msg);
        mCurPath = audioMsg.path;
        // The clip step has finished: the mixed audio is ready
        if (audioMsg.msg.equals("裁剪完成")){
            if (TextUtils.isEmpty(sourcepath)){
                File file = new File(sourcepath);
                file.delete();
                sourcepath = null;
            }
            findViewById(R.id.state_ok).setVisibility(View.VISIBLE);
            // Ends the loading state started in initData or save; the convert success callback
            // below leaves the dialog open until this message arrives.
            mixLoadingDialog.dismiss();
            return;
        }
        // Mix result: convert it, then clip it to the length of the source audio
        try {
            AudioUtils.convert(this, new File(mCurPath), new AudioUtils.OnResult() {
                @Override
                public void onSuccess(String outputPath) {
                    Log.d("convertttt",outputPath);
                    File file = new File(mCurPath);
                    // The mix output is deleted once converted; only the converted file and its
                    // clip are kept.
                    file.delete();
                    String outputName = new File(outputPath).getName();
                    // Strips the extension at the last dot, e.g. voice.mp3 gives voice and then
                    // voice_cut.mp3; a name with no dot makes lastIndexOf return -1 and substring
                    // throw.
                    String baseName = outputName.substring(0, outputName.lastIndexOf('.'));
                    String cutName = baseName + "_cut.mp3";
                    // For a 12-second source, length is 12 and the clip runs from 0 to 12000, so
                    // the result matches the source's length.
                    AudioUtils.clipMp3(outputPath,FileUtils.getAudioEditStorageDirectory()+cutName,0,(int)(length *1000));
                    Log.i("erictest","转换开始convert成功");

                }

                @Override
                public void onFailure(String error) {
                    // A failed conversion ends the mix flow here, so the dialog must be dismissed
                    // on this path too.
                    mixLoadingDialog.dismiss();
                    Log.i("erictest","转换开始convert失败"+error);
                    ToastUtils.showToast(MakeSynthesisActivity.this, "保存失败");

                }

                @Override
                public void onLoading() {

                }
            });
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops mix and clip messages from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        // Only the converted output remains once the screen is gone.
        new File(sourcepath).delete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_MUSIC && resultCode == RESULT_OK) {
            // Only stores the picked path; nothing is rebuilt until save is tapped.
            bgpath = data.getStringExtra("path");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(MakeSynthesisActivity.this, "配音背景音乐已更改");
                }
            });
        }
    }

}
