/*
 * A title-less dialog whose slider sets the speech speed of the given SpeechSynthesizer directly:
 * every change is applied at once, and the OK button only closes the dialog.
 */
package com.jalbedor.voicesynthesis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.iflytek.cloud.SpeechSynthesizer;
import com.jalbedor.voicesynthesis.R;

/**
 * Lets the user choose the speech speed on a slider from 0 to 100, starting at 50.
 */
public class SpeechSpeedDialog extends Dialog {
    private SeekBar seekBar;

    public SpeechSpeedDialog(Context context, final SpeechSynthesizer synthesizer) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_speech_speed);
        seekBar = findViewById(R.id.seek_bar);
        // Every progress change, whether from the user or set in code, since fromUser is ignored,
        // sets the synthesizer's speed right away, so no separate apply step exists.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getProcess reads the same progress value the callback received, as a decimal
                // string.
                synthesizer.setParameter("speed", getProcess());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing keeps the speed already applied; the slider keeps its position while the
                // dialog object lives.
                dismiss();
            }
        });
    }

    /**
     * The chosen speed, as the synthesizer's "speed" parameter takes it.
     */
    public String getProcess() {
        return String.valueOf(seekBar.getProgress());
    }
}
