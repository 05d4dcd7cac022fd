package com.miretor.gomeet.sensetime.idcard;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.card.common.app.CameraActivity;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.OnIdCardScanListener;
import com.alladex.gomeet.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Camera activity that feeds preview frames to the ID card scanner on a worker thread. It returns
 * the outcome through setResult and CardInfoHolder.
 */
public class IdCardActivity extends CameraActivity {

    /**
     * API Key
     */
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * API Secret
     */
    private static final String API_SECRET = "YOUR_API_SECRET";

    /**
     * Key of field “side” for Intent which starts current Activity.
     */
    public static final String EXTRA_CARD_SIDE = "extra_card_side";

    /**
     * Key of field “name and number only” for Intent which starts current Activity.
     */
    public static final String EXTRA_ONLY_NAME_NUMBER = "extra_ony_name_number";

    /**
     * The path of files(model and license).
     */
    private static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";

    /**
     * The name of model file.
     */
    private static final String MODEL_FILE_NAME = "M_Idcard_Mobile_3.0.0.model";

    /**
     * The name of license file.
     */
    private static final String LICENSE_FILE_NAME = "SenseID_OCR.lic";

    /**
     * Whether only scan name and number or not.
     */
    private boolean mIsNameNumberOnly = false;

    /**
     * Whether scan is stopped or not.
     */
    private volatile boolean mIsStopped = true;

    /**
     * Whether the tip text is changed by new tip text or not.
     */
    private boolean mIsNewTipSet = false;

    /**
     * The side number(0:auto detect side, 1:front, 2:back).
     */
    private int mSide = 1;

    /**
     * The successful side number(-1:none yet, 1:front, 2:back).
     */
    private int mLastSuccessSide = -1;

    /**
     * The system time when one side card info is scanned successfully.
     */
    private long mOneSideSuccessTime = -1;

    /**
     * Milliseconds the success text stays before the tip switches to the other side.
     */
    private static final long SHOW_ONE_SIDE_SUCCESS_DELAY = 1000;

    /**
     * The thread executor.
     */
    private ExecutorService mExecutor = null;

    /**
     * The loading view layout.
     */
    private View mLoadingView = null;
    private OverlayView mOverlayView = null;

    /**
     * The listener for scan.
     */
    private OnIdCardScanListener mListener = new OnIdCardScanListener() {

        /*
         * The error callback method of scan.
         */
        @Override
        public void onError(ResultCode errorCode) {
            // Any scan error ends the activity, with the SDK code mapped to an activity result
            // code.
            setResult(convertResultCode(errorCode));
            finish();
        }

        /*
         * The success callback method of scan.
         */
        @Override
        public void onSuccess(IdCardInfo cardInfo) {
            // Store the card before finishing so the caller can read it from CardInfoHolder when
            // it gets RESULT_OK.
            CardInfoHolder.setCardInfo(cardInfo);
            setResult(RESULT_OK);
            finish();
        }

        /*
         * The task begin callback method of checking online.
         */
        @Override
        public void onOnlineCheckBegin() {
            //防伪校验开始时返回通知,展示loading界面
            runOnUiThread(new Runnable() {
                // The callback may not arrive on the UI thread, so the view change is posted
                // there.
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            });
        }

        /*
         * The callback method which should be called when front or back scan is success.
         */
        @Override
        public void onOneSideSuccess(IdCardInfo cardInfo) {
            // Together with mOneSideSuccessTime, this drives the delayed tip change in the detect
            // loop.
            mLastSuccessSide = cardInfo.getSide();
            // record the time of success to show the success prompt text for some time
            mOneSideSuccessTime = SystemClock.uptimeMillis();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOverlayView.setText(R.string.scan_success, Color.parseColor("#53EFA0"));
                }
            });
        }
    };

    /*
     * The create callback method.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without camera and storage permission, return result code 2 and stop before any view or
        // scanner is set up.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }

        setContentView(R.layout.activity_idcard);

        //点击后退按钮
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // set the card side - front or back
        mSide = getIntent().getIntExtra(EXTRA_CARD_SIDE, 1);
        // whether only scan name and number or not
        mIsNameNumberOnly = getIntent().getBooleanExtra(EXTRA_ONLY_NAME_NUMBER, false);

        mOverlayView = (OverlayView) findViewById(R.id.overlay);
        // Side 0 shows the auto tip, 1 the front tip, and any other value the back tip.
        mOverlayView.setText(mSide == 0 ? R.string.scan_tip_auto
                : mSide == 1 ? R.string.scan_tip_front
                : R.string.scan_tip_back, -1);
        // True for auto and front; only a back scan passes false.
        mOverlayView.setIdCardFrontOrBackFlag(mSide == 0 || mSide == 1);

        // loading view layout
        mLoadingView = findViewById(R.id.pb_loading);

        // initialize the preview of camera view
        initCameraView(R.id.camera_preview, false, null, DeviceUtil.getScreenSize(this));

        // The directory must exist before the model and license files are copied into it.
        File file = new File(FILES_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // copy model file from assets path to "/sdcard/sensetime/"
        FileUtil.copyAssetsToFile(getApplicationContext(), MODEL_FILE_NAME, FILES_PATH + MODEL_FILE_NAME);
        // copy license file from assets path to "/sdcard/sensetime/"
        FileUtil.copyAssetsToFile(getApplicationContext(), LICENSE_FILE_NAME, FILES_PATH + LICENSE_FILE_NAME);

        // SDK init
        ResultCode result = IdCardApi.init(
                FILES_PATH + LICENSE_FILE_NAME,// the path of license file
                FILES_PATH + MODEL_FILE_NAME,// the path of model file
                API_KEY,// API Key
                API_SECRET,// API Secret
                mListener
        );

        if (result != ResultCode.OK) {
            setResult(convertResultCode(result));
            finish();
        }

        startDetectThread();
    }

    /*
     * The pause callback method.
     */
    @Override
    protected void onPause() {
        // Set the flag before cancelling so the detect loop ends on its next check. A pause that is
        // not already a finish (with its own result) ends the scan as RESULT_CANCELED.
        mIsStopped = true;
        IdCardApi.cancel();
        // Waits up to 100 ms for the worker thread, so the loop may still be running when this
        // returns.
        destroyExecutor();
        //结束loading界面
        mLoadingView.setVisibility(View.GONE);
        if (!isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onPause();
    }

    /**
     * Starts a single worker that loops over preview frames until mIsStopped is set.
     */
    private void startDetectThread() {
        mIsStopped = false;
        mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (!mIsStopped) {
                    final byte[] data = getPreviewData();
                    // No frame is ready yet, so retry after 10 ms instead of spinning.
                    if (data == null) {
                        //无数据返回时，过会儿再检测
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    IdCardApi.inputScanImage(
                            data,
                            getPreviewSize(),
                            mOverlayView.getCardRect(),
                            mSide,
                            mIsNameNumberOnly ? 33 : 0,
                            getCameraOrientation(),
                            getScreenSize()
                    );

                    // Runs once after the first side succeeds. For example, a success at uptime
                    // 5000 switches the tip on the first pass after 6000. mIsNewTipSet stops it
                    // from repeating.
                    if (mLastSuccessSide > -1
                            && !mIsNewTipSet
                            && SystemClock.uptimeMillis() - mOneSideSuccessTime > SHOW_ONE_SIDE_SUCCESS_DELAY) {
                        mOneSideSuccessTime = -1;
                        mIsNewTipSet = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After the front succeeds, ask for the back; after any other
                                // side, ask for the front.
                                mOverlayView.setText(mLastSuccessSide == 1 ? R.string.scan_tip_back
                                        : R.string.scan_tip_front, -1);
                            }
                        });
                    }

                    // Checked again after the scan call, so a stop during that call skips the next
                    // frame.
                    if (mIsStopped) {
                        break;
                    }
                }
            }
        });
    }

    private void destroyExecutor() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            try {
                // The bounded wait keeps onPause from blocking on a long scan call.
                mExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mExecutor = null;
        }
    }

    /**
     * Size of the default display in pixels, passed to the scanner with each frame.
     */
    private Size getScreenSize() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return new Size(display.getWidth(), display.getHeight());
    }
}
