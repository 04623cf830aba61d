/*
 * Turns typed text into speech, either played aloud or written to a WAV file, optionally over a
 * background track. Picker screens return the voice, music file or sample text through
 * onActivityResult. Before a play, setParam loads the engine, voice, speed and stored pitch,
 * volume and stream settings into the synthesizer. The shared mTtsListener starts the music when
 * speech begins and stops it on completion. On a file run (makingFile) it opens
 * MakeSynthesisActivity with the file path at 100% buffering. For non-VIP users, plays stop once
 * the count kept by SharedPUtils reaches 5.
 */
package com.jalbedor.voicesynthesis.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.cloud.util.ResourceUtil.RESOURCE_TYPE;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.dialog.LoadingDialog;
import com.jalbedor.voicesynthesis.dialog.SpeechSpeedDialog;
import com.jalbedor.voicesynthesis.ui.activity.BackgoundMusicActivity;
import com.jalbedor.voicesynthesis.ui.activity.ExampleTextActivity;
import com.jalbedor.voicesynthesis.ui.activity.MakeSynthesisActivity;
import com.jalbedor.voicesynthesis.ui.activity.SelectVoiceActivity;
import com.jalbedor.voicesynthesis.utils.Cons;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HomesFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the chosen cloud voice outlives this instance. initData resets it to
     * cloudVoicersValue[0], and onActivityResult sets it from the index of the matched entry.
     */
    public static String voicerCloud = "";//云端发音人名称

    /**
     * The three request codes tell onActivityResult which picker screen has returned.
     */
    private int REQUEST_SELECT_VOICE = 100;
    private int REQUEST_SELECT_TEXT = 101;
    private int REQUEST_SELECT_MUSIC = 102;

    private String TAG = "HomeFragment";

    /**
     * Read by setParam and getResourcePath when mEngineType is "local"; it also names the voice's
     * .jet asset file.
     */
    public static String voicerLocal = "xiaoyan";//默认本地发音人

    /**
     * Read by setParam and getResourcePath for the third engine branch; it names the voice's .jet
     * file under xtts/.
     */
    public static String voicerXtts = "xiaoyan";//默认本地发音人

    /**
     * Selects the branch in setParam and getResourcePath: "cloud", "local", or any other value for
     * purextts. initData sets it to "cloud".
     */
    private String mEngineType;//引擎类型
    /**
     * Parallel arrays: entry i is the label the user sees, and value i is the voice_name sent to
     * the synthesizer. onActivityResult relies on both using the same index.
     */
    private String[] cloudVoicersEntries;//云端发音人名称列表
    private String[] cloudVoicersValue;//云端发音人名称列表

    private SharedPreferences mSharedPreferences;//缓存
    /**
     * Index into both cloud arrays for the current voice; 0 after initData.
     */
    private int selectedNumCloud = 0;//选择的发音人

    private Toast mToast;//提示
    private EditText etContent;//合成内容

    private TextView count;//字数
    private ImageView head_img;

    private TextView tv_voicer;//当前声音类型

    private SpeechSynthesizer mTts;// 语音合成对象

    private SpeechSpeedDialog speechSpeedDialog;

    private TextView next;

    private MediaPlayer mediaPlayer;

    private LoadingDialog loadingDialog;

    private String path;

    private TextView tv_times;

    private String title;//文件标题

    private String musicName;

    private TextView tv_music_name;

    private String musicpath;

    /**
     * Holds the last percent (0–100) reported by onBufferProgress.
     */
    private int mPercentForBuffering;//音频加载进度

    private int mPercentForPlaying;//音频播放进度

    private SoundPool mSoundPool;

    private HashMap<Integer, Integer> soundID;

    private LoadingDialog makeLoadingDialog;

    /**
     * True from a make or next click until that run's 100% buffering callback; only
     * onBufferProgress acts on it.
     */
    private boolean makingFile = false;

    public HomesFragment() {
        // soundID is created here, before onCreateView runs.
        soundID = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homes, null);
        // initView must run first, because initData writes to count, tv_voicer and tv_times.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tv_times = view.findViewById(R.id.tv_times);
        etContent = view.findViewById(R.id.et_content);
        tv_voicer = view.findViewById(R.id.tv_voicer);
        count = view.findViewById(R.id.count);
        tv_music_name = view.findViewById(R.id.tv_music_name);
        next = view.findViewById(R.id.next);
        next.setOnClickListener(this);
        head_img = view.findViewById(R.id.head_img);
        view.findViewById(R.id.voicer).setOnClickListener(this);
        view.findViewById(R.id.read_sudo).setOnClickListener(this);
        view.findViewById(R.id.example).setOnClickListener(this);
        view.findViewById(R.id.iv_delete).setOnClickListener(this);
        view.findViewById(R.id.play).setOnClickListener(this);
        view.findViewById(R.id.make).setOnClickListener(this);
        view.findViewById(R.id.bg_music).setOnClickListener(this);

        view.findViewById(R.id.read_sudo).setOnClickListener(this);
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // Each edit refreshes the character count and hides next. As a result, next only shows
        // after a play of the text as it currently stands.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                count.setText(etContent.getText().toString().length() + "");
                next.setVisibility(View.GONE);
            }
        });
        // Up to 5 simultaneous streams on the music stream type.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);  //创建实例 五个同时播放
    }


    /**
     * stop() calls this again. Each call creates a new synthesizer and resets the voice to entry
     * 0, while speechSpeedDialog is built only the first time.
     */
    private void initData() {
        // 初始化合成对象

        mEngineType = "cloud";
        // The init result is reported to mTtsInitListener, which only shows a tip on failure; mTts
        // is then used as returned.
        mTts = SpeechSynthesizer.createSynthesizer(getActivity(), mTtsInitListener);

        mSharedPreferences = getActivity().getSharedPreferences(Cons.PREFER_NAME, Activity.MODE_PRIVATE);

        count.setText(etContent.getText().toString().length() + "");

        if (speechSpeedDialog == null) {
            speechSpeedDialog = new SpeechSpeedDialog(getActivity(), mTts);
        }

        cloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        cloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
        voicerCloud = cloudVoicersValue[0];
        tv_voicer.setText(cloudVoicersEntries[0]);
        selectedNumCloud = 0;

        // freeTimes counts plays already used, and the label shows 5 minus it. For example, 2 used
        // shows 3.
        int freeTimes = SharedPUtils.getFreeTimes(getActivity());
        tv_times.setText("免费使用次数：" + (5 - freeTimes) + "次");

        // Hides the quota label for VIP users.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen hides next, so it must be revealed again by a new play.
        if (next.getVisibility() == View.VISIBLE) {
            next.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button depends on the synthesizer, so a failed createSynthesizer blocks all
        // actions here.
        if (null == mTts) {
            // 创建单例失败
            this.showTip("创建对象失败，请确认 libmsc.so 放置正确，\n" +
                    " 且有调用 createUtility 进行初始化");
            return;
        }

        switch (view.getId()) {
            case R.id.voicer:
                showPresonSelectDialog();
                break;
            case R.id.play://合成播放
                // VIP users skip the quota. Others are refused at 5 used plays; otherwise the
                // count is raised here, before the text is checked. For example, with 4 used this
                // play runs, the count is stored as 5 and the label shows 0, so the next play is
                // refused.
                if (!SharedPUtils.getIsVip(getActivity())) {
                    int freeTimes = SharedPUtils.getFreeTimes(getActivity());
                    if (freeTimes >= 5) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "免费次数已经使用完", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else {
                        SharedPUtils.setFreeTimes(getActivity(), freeTimes + 1);
                        Log.d("timesss", SharedPUtils.getFreeTimes(getActivity()) + "");
                        tv_times.setText("免费使用次数：" + (5 - SharedPUtils.getFreeTimes(getActivity())) + "次");
                    }
                }
                next.setVisibility(View.VISIBLE);
                loadingDialog = new LoadingDialog(getActivity());

                // Trimmed, so text made only of spaces counts as empty.
                String textplay = etContent.getText().toString().trim();
                // 设置参数
                if (TextUtils.isEmpty(textplay)) {
                    Toast.makeText(getActivity(), "请输入内容！", Toast.LENGTH_SHORT).show();
                } else {
                    setParam();
                    // A play session replaces any file synthesis, so its 100% opens no file screen.
                    makingFile = false;
                    mTts.startSpeaking(textplay, mTtsListener);
                }
                break;
            case R.id.make://合成
            case R.id.next://合成
                makeLoadingDialog = new LoadingDialog(getActivity());
                // Stops music from an earlier play so it does not run on during file synthesis.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Marks this run as a file synthesis, so onBufferProgress opens
                // MakeSynthesisActivity at 100%; play clears it.
                makingFile = true;
                String textmake = etContent.getText().toString().trim();
                // The title is the first 10 characters of the trimmed text. For example, "Hello
                // world again" gives "Hello worl"; shorter text is used whole.
                if (textmake.length() >= 10) {
                    title = textmake.substring(0, 10);
                } else {
                    title = textmake;
                }


                // The file goes to <external storage>/voicesynthesis/<title>.wav, so two texts
                // with the same first 10 characters map to the same file. The path stays in a
                // field for onBufferProgress.
                path = Environment.getExternalStorageDirectory() + "/voicesynthesis/" + title + ".wav";
                if (TextUtils.isEmpty(textmake)) {
                    Toast.makeText(getActivity(), "请输入内容！", Toast.LENGTH_SHORT).show();
                } else {
                    // A code other than SUCCESS only shows a tip with that code.
                    int code = mTts.synthesizeToUri(textmake, path, mTtsListener);
                    if (code != ErrorCode.SUCCESS) {
                        showTip("语音合成失败,错误码: " + code);
                    }
                }
                break;

            case R.id.read_sudo://语速合成
                // Built lazily in case initData has not created it yet.
                if (speechSpeedDialog == null) {
                    speechSpeedDialog = new SpeechSpeedDialog(getActivity(), mTts);
                }
                speechSpeedDialog.show();
                break;

            case R.id.bg_music://背景音乐
                Intent intent = new Intent(getActivity(), BackgoundMusicActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_MUSIC);
                break;

            case R.id.example://获取例子
                startActivityForResult(new Intent(getActivity(), ExampleTextActivity.class), REQUEST_SELECT_TEXT);
                break;

            case R.id.iv_delete://清空
                etContent.setText("");
                break;
            default:
                break;

        }
    }


    /**
     * 发音人选择。
     */
    private void showPresonSelectDialog() {
        // The result comes back to onActivityResult under REQUEST_SELECT_VOICE.
        startActivityForResult(new Intent(getActivity(), SelectVoiceActivity.class), REQUEST_SELECT_VOICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_VOICE && resultCode == Activity.RESULT_OK) {
            // The first entry whose label contains the returned name wins, so a short name such as
            // "A" would match an entry "AB" first. The three listed labels also trigger a toast
            // saying that voice only converts English. If nothing matches, the voice stays
            // unchanged.
            List<String> list = Arrays.asList(cloudVoicersEntries);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).indexOf(data.getStringExtra("name")) != -1) {
                    if (list.get(i).equals("凯瑟")
                            || list.get(i).equals("亨利")
                            || list.get(i).equals("玛丽")) {
                        Toast.makeText(getActivity(), "该配音只能转换英语", Toast.LENGTH_SHORT).show();
                    }
                    voicerCloud = cloudVoicersValue[i];
                    tv_voicer.setText(cloudVoicersEntries[i]);
                    selectedNumCloud = i;
                    break;
                }
            }
            // Exactly "woman" selects the woman avatar; any other value shows the man avatar.
            if (data.getStringExtra("sex").equals("woman")) {
                head_img.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_woman));
            } else {
                head_img.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_man));
            }
        }

        if (requestCode == REQUEST_SELECT_MUSIC && resultCode == Activity.RESULT_OK) {
            musicName = data.getStringExtra("name");
            musicpath = data.getStringExtra("path");
            // Only the part before the first dot is shown. For example, "rain.mp3" shows "rain"
            // and "a.b.mp3" shows "a".
            tv_music_name.setText(musicName.split("\\.")[0]);
        }
        if (requestCode == REQUEST_SELECT_TEXT && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("content");
            etContent.setText(content);
        }
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any code other than SUCCESS shows a tip; on success nothing happens.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // Each branch sets engine_type and voice_name. Only the non-cloud branches also load local
        // resource files via getResourcePath.
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 根据合成引擎设置相应参数
            mTts.setParameter("voice_name", voicerCloud);
        } else if (mEngineType.equals("local")) {
            // 设置使用本地引擎
            mTts.setParameter("engine_type", "local");
            //设置发音人资源路径
            mTts.setParameter("tts_res_path", getResourcePath());
            // 设置发音人
            mTts.setParameter("voice_name", voicerLocal);
        } else {
            mTts.setParameter("engine_type", "purextts");
            mTts.setParameter("tts_res_path", getResourcePath());
            // 设置发音人
            mTts.setParameter("voice_name", voicerXtts);
        }
        //设置合成语速
        mTts.setParameter("speed", speechSpeedDialog.getProcess());
        //设置合成音调
        mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
        //设置合成音量
        mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        //设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频格式
        mTts.setParameter("audio_format", "wav");
        String theme = etContent.getText().toString();
        if (theme.length() > 10) {
            theme = theme.substring(0, 6);
        }
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            // Background music starts when speech begins, plays from the start and is not looped;
            // if loading fails it is skipped and speech goes on. The last play's player is
            // released first.
            if (!TextUtils.isEmpty(musicpath)) {
                try {
                    if (mediaPlayer != null) {
                        // Releasing the previous player before making a new one keeps only one
                        // music player alive.
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(musicpath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(false);
                } catch (IOException e) {
                    Log.d("pathhhh", musicpath);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
            mPercentForBuffering = percent;
            Log.d("percentBuffering", "" + percent);
            // Only file synthesis sets makingFile; clearing it keeps a repeated 100% callback from
            // opening the activity twice.
            if (percent == 100 && makingFile) {
                // The flag is cleared in the same step that opens the activity, so the path in the
                // path field belongs to this run.
                makeLoadingDialog.dismiss();
                makingFile = false;
                Intent intent = new Intent(getActivity(), MakeSynthesisActivity.class);
                intent.putExtra("sourcepath", path);
                // MakeSynthesisActivity always gets a bgpath extra: the music path, or an empty
                // string when no music was picked.
                if (!TextUtils.isEmpty(musicpath)) {
                    intent.putExtra("bgpath", musicpath);
                } else {
                    intent.putExtra("bgpath", "");
                }
                startActivity(intent);
            }
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Dismisses the play-click dialog and keeps the latest playback percent.
            loadingDialog.dismiss();
            // 播放进度
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Stops the music so it does not outlast the speech, whether it ended well or not.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // For event type 20001, logs the bundle's audio_url value.
            if (20001 == eventType) {
                String sid = obj.getString("audio_url");
                Log.d(TAG, "session id =" + sid);
            }
        }
    };

    // 本地合成资源路径
    private String getResourcePath() {
        // Builds "<common resource>;<voice resource>" from assets. For example, the local engine
        // with voice xiaoyan yields the generated paths for tts/common.jet and tts/xiaoyan.jet,
        // joined by a semicolon.
        StringBuffer tempBuffer = new StringBuffer();
        String type = "tts/";
        if (mEngineType.equals("purextts")) {
            type = "xtts/";
        }
        //合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(getActivity(), RESOURCE_TYPE.assets, type + "common.jet"));
        tempBuffer.append(";");
        //合成资源
        if (mEngineType.equals("purextts")) {
            tempBuffer.append(ResourceUtil.generateResourcePath(getActivity(), RESOURCE_TYPE.assets, type + voicerXtts + ".jet"));
        } else {
            tempBuffer.append(ResourceUtil.generateResourcePath(getActivity(), RESOURCE_TYPE.assets, type + voicerLocal + ".jet"));
        }

        return tempBuffer.toString();
    }

    private void showTip(final String str) {
        // Posts to the UI thread so synthesizer callbacks can call it. The single reused Toast
        // means a new tip replaces the text of the last one. getActivity() must not be null here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any playback before destroy releases the synthesizer's connection, then releases
        // the music and the sound pool.
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    /**
     * Stops speech and its music, then reruns initData, which creates a new synthesizer and resets
     * the voice to the first cloud entry.
     */
    public void stop() {
        if (null != mTts) {
            mTts.stopSpeaking();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        initData();
    }

    public void refresh() {
        // Public so the host can re-check VIP status; the quota label is shown only to non-VIP
        // users.
        if (SharedPUtils.getIsVip(getActivity())) {
            tv_times.setVisibility(View.GONE);
        } else {
            tv_times.setVisibility(View.VISIBLE);
        }
    }

}
