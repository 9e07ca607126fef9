// Stand-in for lib_zxing (CaptureFragment), written for this project from its callers: the camera is a device, so this fragment only shows the layout given by CodeUtils.setFragmentArgs, and decoded(text) hands what a camera would have read (with the code's image drawn by zxing) to the AnalyzeCallback.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    // Takes the restart_preview message; with no camera preview there is nothing to restart.
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The camera's read: a text goes to onAnalyzeSuccess, null or "" (nothing readable) to onAnalyzeFailed. */
    public void decoded(String text) {
        if (text == null || text.isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
            return;
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            Bitmap image = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            analyzeCallback.onAnalyzeSuccess(image, text);
        } catch (WriterException e) {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
