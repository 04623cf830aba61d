/*
 * Lists saved work files by name, with a play toggle and an action menu on each row. The play
 * icon, the MediaPlayer and playingPosition work together: a tap stops the current playback if
 * there is one, and otherwise starts the tapped file; a file that finishes clears the state and
 * redraws every row. The action menu is a popup bound to the tapped position, with two share rows
 * that both pass the file path to ShareFileUtils.shareFile, and a delete row. data is the same
 * list handed to the base adapter, so positions match in both.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.voicesynthesis.MainActivity;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.utils.ShareFileUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved work files. A single MediaPlayer plays at most one file at a time. playingPosition
 * holds the position drawn with the pause icon, or -1 for none.
 */
public class MyWorkAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private IWXAPI wxapi;
    private Context context;
    private MediaPlayer player;
    private List<File> data = new ArrayList<>();
    private int playingPosition=-1;

    public MyWorkAdapter(Context context, List<File> list) {
        super(R.layout.item_work, list);
        this.context = context;
        data = list;
        wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.title, item.getName());
        // The icon depends only on playingPosition; setPlaying changes it from outside.
        if (playingPosition==helper.getAdapterPosition()){
            helper.setImageDrawable(R.id.iv_play,context.getResources().getDrawable(R.mipmap.pause));

        }else {
            helper.setImageDrawable(R.id.iv_play,context.getResources().getDrawable(R.mipmap.play));
        }
        helper.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause icon is drawn at once; when the tap stops playback instead,
                // notifyDataSetChanged below redraws it as play.
                helper.setImageDrawable(R.id.iv_play,context.getResources().getDrawable(R.mipmap.pause));
                // playingPosition is cleared on every tap and set again once a file starts, so a
                // full rebind shows the pause icon on the playing row only.
                playingPosition=-1;
                // getAdapterPosition is read at tap time, not bind time, so the index follows the
                // row after inserts or removals; it is -1 for a row no longer in the adapter,
                // which data.get would reject.
                String path = data.get(helper.getAdapterPosition()).getAbsolutePath();
                // While any file is playing, a tap on any row only stops it, and a second tap is
                // needed to start another file.
                if (player != null && player.isPlaying()) {
                    release();
                    playingPosition=-1;
                    notifyDataSetChanged();
                } else {
                    player = new MediaPlayer();
                    // When a file ends on its own, the state is reset and the player freed, so the
                    // next tap takes the else branch and builds a new player.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                           playingPosition=-1;
                            release();
                            notifyDataSetChanged();
                        }
                    });
                    if (player.isPlaying()){
                        player.stop();
                        setPlaying(-1);
                        notifyDataSetChanged();
                    }else {
                        // prepare() blocks the calling thread until the file is ready. On an
                        // IOException the player is released, and the next tap makes a new one.
                        try {
                            player.setDataSource(path);
                            player.prepare();
                            player.start();
                            player.setLooping(false);
                            // No redraw is requested here, because the icon was already set to
                            // pause above.
                            playingPosition=helper.getAdapterPosition();
                        } catch (IOException e) {
                            e.printStackTrace();
                            player.release();
                            player = null;
                        }
                    }

                }
            }
        });

        helper.getView(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when the button is tapped and kept by the popup's handlers
                // until the popup closes.
                initPopWindow(v,helper.getAdapterPosition());
            }
        });
    }

    /**
     * Only stores the value; the caller has to refresh the list for the icons to change.
     */
    public void setPlaying(int playingPosition){
        this.playingPosition=playingPosition;
    }

    private void initPopWindow(View view, final int position) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_popup, null, false);
        LinearLayout llWechat = contentView.findViewById(R.id.ll_wechat);
        LinearLayout llQq = contentView.findViewById(R.id.ll_qq);
        LinearLayout delete = contentView.findViewById(R.id.ll_delete);

        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击外部消失
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);

        //设置可以点击
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        //设置实际的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popWindow.setBackgroundDrawable(dw);
        // Anchored below the tapped view and shifted 90 pixels to the left.
        popWindow.showAsDropDown(view, -90, 0);

        // The path is fixed when the popup opens, so both share rows send that file.
        final String temPath = data.get(position).getAbsolutePath();
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFileUtils.shareFile(context,temPath);
            }
        });
        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFileUtils.shareFile(context,temPath);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only the file on disk: the list and the adapter are left as they are,
                // and the refresh is requested from MainActivity, so context has to be a
                // MainActivity or the cast throws.
                File file = data.get(position);
                if (file.exists()) {
                    file.delete();
                    ((MainActivity) context).setTabFresh();
                }
                // Dismissed whether or not the file existed.
                popWindow.dismiss();
            }
        });
    }

    /**
     * Reads the whole file into memory one byte at a time, and closes it. It returns null on any
     * error.
     */
    public static byte[] inputStreamToByte(String path) {
        try (FileInputStream iStrm = new FileInputStream(path)) {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();    //建立byte array output stream
            int ch;
            // read() returns -1 only at end of file, e.g. a 3-byte file gives three writes and
            // then stops.
            while ((ch = iStrm.read()) != -1) {
                bytestream.write(ch);
            }
            byte[] bytes = bytestream.toByteArray();
            bytestream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void release() {
        // Does nothing when no player exists; afterwards player is null, which the play tap treats
        // as not playing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

}
