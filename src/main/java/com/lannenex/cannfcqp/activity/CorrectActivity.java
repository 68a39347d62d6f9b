/*
 * Runs an NFC calibration of a converter for one container, then records the result on the server.
 * The bar code from the launching intent fills the container fields. A tag tap reads five values
 * from the converter, and the setting button writes seven values back, after which
 * uploadCalibration posts them. Each command is written by sendReadCommand or sendWriteCommand and
 * then polled by a Timer, whose ticks come back as Handler messages; handleMessage starts the next
 * step, so reads run 0 to 4 and writes 0 to 6 in order. The read results live in shared fields
 * that the write payloads, the panel and the upload all use, and clearReadValues resets them on
 * several failure paths so the tag must be read again.
 */
package com.lannenex.cannfcqp.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.bean.AttributeDataBean;
import com.lannenex.cannfcqp.bean.BaseBean;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.net.NetApi;
import com.lannenex.cannfcqp.nfcrw.NFCAgreementUtils;
import com.lannenex.cannfcqp.nfcrw.NFCAnalysisResult;
import com.lannenex.cannfcqp.nfcrw.NfcUtils;
import com.lannenex.cannfcqp.util.SoundAndShake;
import com.lannenex.cannfcqp.widgets.ShowContentDialog;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Handler.Callback so that ticks posted from the Timer thread are handled in
 * handleMessage on the thread that created the activity, where views may be touched.
 */
public class CorrectActivity extends BaseActivity implements Handler.Callback {

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private ShowContentDialog dialog;
    private TextView containerView;
    private TextView manufacturerView;
    private TextView productDateView;
    private TextView measureVolumeView;
    private TextView effectiveVolumeView;
    private TextView zeroView;
    private TextView fullScaleView;
    private TextView convertIdView;
    private TextView settingButton;

    /**
     * containerId and productDate come only from the bar code, so they stay null when no bar code
     * extra is given; refreshPanel and getStepValue both allow for null.
     */
    private String containerId;
    private String productDate;
    /**
     * zeroValue and fullScaleValue hold readings already divided by 10, kept as text until read
     * step 4 parses them; rawVolume is kept undivided.
     */
    private String zeroValue;
    private String fullScaleValue;
    private String rawVolume;
    private String convertId;

    /**
     * Read step numbers as processAttribute sees them; step 4, the final reading, is handled as a
     * literal case.
     */
    private final int typeConvertId = 0;
    private final int typeValue = 1;
    private final int typeZero = 2;
    private final int typeFullScale = 3;

    /**
     * Replaced on each tag tap; every read and write in handleMessage goes through the current
     * instance.
     */
    private NfcUtils nfcUtils;
    private Timer timer;
    private Handler handler = new Handler(this);
    /**
     * Measured from each scheduleTimer call, not from the start of a chain.
     */
    private final int timeoutMillis = 5000;

    /**
     * -1 marks an adjustment that has not been computed; refreshPanel shows only values of zero or
     * more.
     */
    private float zeroAdjust;
    private float fullScaleAdjust;
    private SoundAndShake soundAndShake;
    /**
     * Sent to the server as "0" unless a type 1 dialog's right button has set it to "1"; nothing
     * resets it during the activity's life.
     */
    private String overwriteFlag;

    private CalibrationConfigurationBean.BodyBean calibration;
    /**
     * Set by read step 0; after the last read it decides whether the server is asked about the
     * calibration state.
     */
    private boolean convertIdChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct);

        // Puts the read fields in the same empty state that clearReadValues leaves, so the first
        // read counts as a new converter.
        convertId = "";
        zeroAdjust = -1f;
        fullScaleAdjust = -1f;
        overwriteFlag = "0";

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes foreground-dispatched tag intents reach this instance through
        // onNewIntent instead of opening a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        soundAndShake = new SoundAndShake(this);
        soundAndShake.initSound();


        // The caller must pass this extra, since initTitleBar and refreshPanel call its getters
        // directly.
        calibration = (CalibrationConfigurationBean.BodyBean) getIntent().getSerializableExtra("calibration");
        initTitleBar();

        containerView = findViewById(R.id.correct_containerID);
        manufacturerView = findViewById(R.id.correct_manufacturer);
        productDateView = findViewById(R.id.correct_productDate);
        measureVolumeView = findViewById(R.id.correct_measureVolume);
        effectiveVolumeView = findViewById(R.id.correct_effectiveVolume);
        zeroView = findViewById(R.id.correct_zero);
        fullScaleView = findViewById(R.id.correct_fullScale);
        convertIdView = findViewById(R.id.correct_convertID);
        settingButton = findViewById(R.id.correct_setting);

        // Type 1000 matches no case in the dialog listener, so the right button only hides this
        // prompt and the left does nothing. It comes before the bar code check, whose error
        // dialog replaces it.
        showContentDialog(1000, "请贴近NFC区域", "", "");

        // Without a bar code, containerId and productDate stay null and are written to the
        // converter as empty text.
        String barCode = getIntent().getStringExtra("barCode");
        if (!TextUtils.isEmpty(barCode)) {
            parseBarCode(barCode);
        }

        settingButton.setOnClickListener(view -> onSettingClick(view));
    }

    /**
     * convertId comes from read step 0 and goes into every write frame, so a tag must be read
     * before writing. The progress shown here stays up through all seven writes until the upload
     * callbacks dismiss it.
     */
    private void onSettingClick(View v) {
        if (TextUtils.isEmpty(convertId)) {
            showToast("读取的数据错误，请重新尝试！");
            return;
        }
        showProgress("");
        sendWriteCommand(0);
    }

    private void initTitleBar(){
        setCenterTitle(calibration.getTitle());
        setLeftClickListener(() -> closeActivity());
    }


    private void closeActivity(){
        finish();
    }

    private void parseBarCode(String code) {
        try {
            // For "AAAAAABBB050C001", productDate is "AAAAAA", characters 6 to 8 are skipped,
            // "050" passes the integer check and containerId is "C001". A code shorter than 12
            // characters throws, which leads to the error dialog.
            productDate = code.substring(0, 6);
            String content = code.substring(9, 12);
            containerId = code.substring(12);

            // only validates that the volume part is numeric
            Integer.parseInt(content);
            refreshPanel();
        } catch (Exception e) {
            // Type 0: the right button closes the activity.
            showContentDialog(0, "二维码不符合规则，请联系管理员", getResources().getString(R.string.sure), "");
        }
    }

    /**
     * Copies the fields into the views and skips null or unset values, so a view keeps its old
     * text. Volumes of zero or less show as empty.
     */
    private void refreshPanel() {

        if (containerId != null) {
            containerView.setText(containerId);
        }

        String manufacturer = calibration.getVesselManufacturer();
        if (manufacturer != null) {
            manufacturerView.setText(manufacturer);
        }

        if (productDate != null) {
            productDateView.setText(productDate);
        }


        String measureVolume = "";
        int volumeMeasure = calibration.getVesselNormalVolume();
        if (volumeMeasure > 0) {
            measureVolume = "" + volumeMeasure;
        }
        measureVolumeView.setText(measureVolume);

        String effectiveVolume = "";
        int volumeEffective = calibration.getVesselEffectiveVolume();
        if (volumeEffective > 0) {
            effectiveVolume = "" + volumeEffective;
        }
        effectiveVolumeView.setText(effectiveVolume);

        if (zeroAdjust >= 0) {
            zeroView.setText("" + zeroAdjust);
        }

        if (fullScaleAdjust >= 0) {
            fullScaleView.setText("" + fullScaleAdjust);
        }

        if (convertId != null) {
            convertIdView.setText(convertId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routes every tag seen while this screen is in front to onNewIntent; onPause turns this
        // off again.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling, so no tick reaches the closed screen or the released sound.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        soundAndShake.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNfcTag(intent);
    }

    public void handleNfcTag(Intent intent) {
        // Dismisses the tap prompt or any earlier result dialog before the new read.
        hideContentDialog();

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        try {
            // A new tag always restarts at read step 0, even in the middle of a chain, because
            // sendReadCommand replaces the running timer.
            nfcUtils = new NfcUtils(tag);
            showProgress("");
            // This runs on the main thread and blocks it for 200 ms before the first command.
            Thread.sleep(200);
            sendReadCommand(0);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            // Failures creating NfcUtils or writing the first frame end here with a toast, and no
            // timer is started.
            showToast(getResources().getString(R.string.implement_error));
        }
    }

    /**
     * Sends one read command and starts polling for its reply with no initial delay. A step with
     * no command code sends nothing and starts no timer.
     */
    private void sendReadCommand(int step){
        String readCode = getReadCode(step);
        if (TextUtils.isEmpty(readCode)) {
            return;
        }
        // Read frames carry the current convertId and an empty payload; on the first read
        // convertId is empty.
        byte[] bytes = NFCAgreementUtils.buildFrame(false,
                (byte) 1,
                (byte) 0,
                readCode,
                convertId,
                "");
        nfcUtils.writeMemory(bytes);
        scheduleTimer(0, 0, 10, step);
    }

    /**
     * Returns the screen to its state before any read; containerId and productDate come from the
     * bar code and are kept.
     */
    private void clearReadValues(){
        convertId = "";
        zeroValue = "";
        fullScaleValue = "";
        zeroAdjust = -1f;
        fullScaleAdjust = -1f;
        rawVolume = "";
    }

    /**
     * Stores one read result by step type. It returns -1 when the converter holds no value for a
     * step that needs one, or when the full-scale reading is not above the zero reading, which
     * also keeps the division below from dividing by zero.
     */
    private int processAttribute(int operationType, AttributeDataBean.BodyBean body) {
        if (operationType != typeConvertId && TextUtils.isEmpty(body.getValue())) {
            return -1;
        }
        switch (operationType) {
            case typeConvertId:
                String newId = body.getConvertID();
                // convertId starts empty and is emptied by clearReadValues, so the first read
                // after either always counts as a change.
                if (!TextUtils.isEmpty(convertId) && (convertId.equals(newId))) {
                    convertIdChanged = false;
                } else {
                    convertIdChanged = true;
                }
                convertId = newId;
                break;
            case typeValue:
                rawVolume = body.getValue();
                break;
            case typeZero:
                zeroValue = body.getValue();
                // The converter reports this in tenths: "100" is stored as "10.0".
                zeroValue = ""+(Float.parseFloat(zeroValue))/10f;
                break;
            case typeFullScale:
                fullScaleValue = body.getValue();
                fullScaleValue = ""+(Float.parseFloat(fullScaleValue))/10f;
                break;
            case 4:
                // Maps the final reading linearly from the zero to full-scale span onto the raw
                // volume. It needs steps 1 to 3 to have filled rawVolume, zeroValue and
                // fullScaleValue first, because it parses them without checks.
                float value = (Float.parseFloat(body.getValue()))/10f;

                float zeroFloat = Float.parseFloat(zeroValue);
                float fullFloat = Float.parseFloat(fullScaleValue);
                float rawFloat = (Float.parseFloat(rawVolume))/10f;

                if (fullFloat > zeroFloat){
                    value = (value - zeroFloat) * rawFloat / (fullFloat - zeroFloat);
                    BigDecimal bigDecimal = new BigDecimal(value);
                    // Example: reading "250" gives 25.0, with zero 10.0, full scale 90.0 and raw
                    // "500" giving 50.0. (25 − 10) × 50 ÷ (90 − 10) = 9.375, truncated to 9.3. A
                    // reading below zero gives a negative result, which refreshPanel does not
                    // show.
                    zeroAdjust = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                    // The increment is added to the untruncated value and then truncated
                    // separately: with an increment of 5, 14.375 becomes 14.3.
                    fullScaleAdjust = value + calibration.getIncrement();
                    bigDecimal = new BigDecimal(fullScaleAdjust);
                    fullScaleAdjust = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                } else {
                    return -1;
                }
            default:break;
        }
        return 1;
    }

    /**
     * Removing queued messages of this type matters because ticks already posted before cancel
     * would otherwise still be handled.
     */
    private void stopTimer(int messageWhat){
        timer.cancel();
        handler.removeMessages(messageWhat);
    }

    /**
     * Common end for a timed-out step: stops polling, drops the progress and signals failure by
     * toast and vibration pattern.
     */
    private void handleError(int messageWhat){
        stopTimer(messageWhat);
        dismissProgress();
        showToast(getResources().getString(R.string.implement_error));
        soundAndShake.buzzPattern();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // what picks the stage: 0 waits for a read reply, 1 waits until a read can be sent, 2
        // waits for a write reply, 3 waits until a write can be sent. arg1 == 1 marks a timeout
        // and arg2 carries the step.
        switch (msg.what) {
            case 0:
                if (msg.arg1 == 1) {
                    handleError(0);
                    break;
                }
                if (nfcUtils.isReplyReady()) {
                    byte[] readMemoryBlocks = nfcUtils.readMemoryBlocks();
                    AttributeDataBean.BodyBean body = NFCAnalysisResult.parseResponse(readMemoryBlocks);
                    // Only codes 0x45 and 0x44 end the poll. Any other reply leaves the timer
                    // running, so the step keeps checking until a matching reply or the timeout.
                    if (body.getCode() == 0x45 || body.getCode() == 0x44) {
                        stopTimer(0);

                        int resultInt = processAttribute(msg.arg2, body);
                        // Any -1 from processAttribute, whether an empty value or a bad span, ends
                        // the chain with this dialog.
                        if (resultInt < 0) {
                            dismissProgress();
                            showContentDialog(2, "变送器零值错误！", getResources().getString(R.string.sure), "");
                            break;
                        }

                        // After read step 4 the chain is done; earlier steps go through stage 1 so
                        // the next command waits until the converter is ready.
                        int arg2 = msg.arg2 + 1;
                        if (arg2 < 5) {
                            scheduleTimer(1, 0, 10, arg2);
                        } else {
                            dismissProgress();
                            settingButton.setVisibility(View.VISIBLE);
                            // Reading the same converter again skips the server check and keeps
                            // any earlier overwrite choice.
                            if (convertIdChanged) {
                                checkCalibrationState();
                            } else {
                                soundAndShake.buzzShort();
                                showContentDialog(2, "请核实数据，无误后将手机NFC区域贴到变送器面板后点击设置按钮", getResources().getString(R.string.sure), "");
                            }
                        }
                    }
                }
                break;
            case 1:
                if (msg.arg1 == 1) {
                    handleError(1);
                    break;
                }
                if (nfcUtils.isReadyForRequest()) {
                    stopTimer(1);
                    sendReadCommand(msg.arg2);
                }
                break;
            case 2:
                if (msg.arg1 == 1) {
                    handleError(2);
                    // A failed write hides the setting button, so a full read chain has to show it
                    // again before the next write.
                    settingButton.setVisibility(View.GONE);
                    break;
                }
                if (nfcUtils.isReplyReady()) {
                    byte[] readMemoryBlocks = nfcUtils.readMemoryBlocks();
                    AttributeDataBean.BodyBean body = NFCAnalysisResult.parseResponse(readMemoryBlocks);
                    if (body.getCode() == 0x45 || body.getCode() == 0x44) {
                        stopTimer(2);

                        int arg2 = msg.arg2 + 1;
                        // Write steps 0 to 6 run in order; only a confirmed step 6 leads to the
                        // upload.
                        if (arg2 < 7) {
                            scheduleTimer(3, 0, 10, arg2);
                        } else {
                            uploadCalibration();
                        }
                    }
                }
                break;
            case 3:
                if (msg.arg1 == 1) {
                    handleError(3);
                    settingButton.setVisibility(View.GONE);
                    break;
                }

                if (nfcUtils.isReadyForRequest()) {
                    stopTimer(3);
                    sendWriteCommand(msg.arg2);
                }

                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing here.
        return false;
    }

    /**
     * Mirrors sendReadCommand, but the frame carries the step's payload from getStepValue.
     */
    private void sendWriteCommand(int step){
        String command = getWriteCode(step);
        if (TextUtils.isEmpty(command)) {
            return;
        }
        String stepValue = getStepValue(step);
        byte[] bytes = NFCAgreementUtils.buildFrame(true,
                (byte) 1,
                (byte) 0,
                command,
                convertId,
                stepValue);
        nfcUtils.writeMemory(bytes);
        // Write polling starts 10 ms after the write, while read polling starts at once.
        scheduleTimer(2, 10, 10, step);
    }

    private void checkCalibrationState(){
        if (TextUtils.isEmpty(convertId)) {
            return;
        }

        // The server receives convertId with "20" put in front of it; uploadCalibration sends the
        // same form.
        NetApi.getApiService().applyCylinderZero("20" + convertId, containerId).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean body = response.body();
                // An empty body clears the read values, so the tag must be read again before
                // writing. A failed request does the same.
                if (body == null) {
                    showToast(getResources().getString(R.string.net_data_error));
                    soundAndShake.buzzPattern();
                    clearReadValues();
                    refreshPanel();
                } else {

                    String code = body.getHeader().getCode();
                    // Session expiry is handed to handleLoginExpired and leaves the read values in
                    // place.
                    if (code.equals("000006")) {
                        handleLoginExpired(body.getHeader().getMsg());
                        return;
                    }

                    // The panel shows the new readings here directly; in the other cases it
                    // updates only when the dialog's right button is pressed.
                    if (code.equals("500003")) {//原来没标定
                        refreshPanel();
                        showContentDialog(2, "请核实数据，无误后将手机NFC区域贴到变送器面板后点击设置按钮", getResources().getString(R.string.sure), "");
                    } else if (code.equals("500004")) {//气瓶标定过
                        // Type 1 dialogs: confirming sets overwriteFlag to "1" for the upload, and
                        // cancelling closes the activity.
                        showContentDialog(1, "气瓶与ID为\n" + body.getHeader().getMsg() + "\n的变换器已经标定过，是否继续此次标定？", getResources().getString(R.string.sure), getResources().getString(R.string.cancel));
                    } else if (code.equals("500005")) {//变换气瓶都标定过
                        // This is a type 2 dialog, so confirming only refreshes the panel and
                        // leaves overwriteFlag unchanged.
                        showContentDialog(2, "气瓶与变换器已经标定过，是否继续此次标定？", getResources().getString(R.string.sure), getResources().getString(R.string.cancel));
                    } else if (code.equals("500006")) {//变换器标定过
                        showContentDialog(1, "变换器与ID为\n" + body.getHeader().getMsg() + "\n的气瓶已经标定过，是否继续此次标定？", getResources().getString(R.string.sure), getResources().getString(R.string.cancel));
                    } else if (code.equals("500007")) {//气瓶标定过
                        showContentDialog(1, "气瓶已经标定过，是否继续此次标定？", getResources().getString(R.string.sure), getResources().getString(R.string.cancel));
                    } else {
                        // Type 0: the only button closes the activity.
                        showContentDialog(0, "此状态下不可以标定", getResources().getString(R.string.sure), "");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                showToast(getResources().getString(R.string.net_data_error));
                soundAndShake.buzzPattern();
                clearReadValues();
                refreshPanel();
            }
        });
    }

    private void uploadCalibration() {
        if (TextUtils.isEmpty(convertId)) return;

        // The timestamp is in whole seconds since the epoch.
        long currentStamp = System.currentTimeMillis() / 1000;

        NetApi.getApiService().submitCylinderZero("20" + convertId, containerId,
                calibration.getId(),
                calibration.getVesselManufacturer(),
                calibration.getCarManufacturer(),
                calibration.getSensorManufacturer(),
                productDate,
                "" + calibration.getVesselNormalVolume(),
                "" + calibration.getVesselEffectiveVolume(),
                "" + calibration.getVesselDiameter(),
                "" + calibration.getIncrement(),
                "" + zeroAdjust,
                "" + fullScaleAdjust,
                overwriteFlag,
                calibration.getTitle(),
                "0",
                currentStamp + ""
        )
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        dismissProgress();
                        BaseBean body = response.body();
                        // An empty body hides the setting button and clears the read values, so
                        // both a new tag read and a new write chain are needed.
                        if (body == null) {
                            showToast(getResources().getString(R.string.up_data_error));
                            soundAndShake.buzzPattern();
                            settingButton.setVisibility(View.GONE);
                            clearReadValues();
                            refreshPanel();
                        } else {
                            String code = body.getHeader().getCode();
                            if (code.equals("000006")) {//账号过期重新登录
                                handleLoginExpired(body.getHeader().getMsg());
                                settingButton.setVisibility(View.GONE);
                                clearReadValues();
                                refreshPanel();
                            } else if (!code.equals("000000")) {
                                showToast(body.getHeader().getMsg());
                                settingButton.setVisibility(View.GONE);
                                clearReadValues();
                                refreshPanel();
                            } else {
                                showToast(getResources().getString(R.string.implement_success));
                                soundAndShake.buzzShort();

                                // Result code 10011 tells the calling screen that the calibration
                                // was stored.
                                setResult(10011);
                                finish();
                            }
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // A failed request keeps the read values but hides the setting button,
                        // which only a completed read chain shows again.
                        dismissProgress();
                        showToast(getResources().getString(R.string.implement_error));
                        settingButton.setVisibility(View.GONE);
                        soundAndShake.buzzPattern();
                        refreshPanel();
                    }
                });


    }

    /**
     * Only one poller runs at a time because any previous timer is cancelled first. delay is the
     * first delay and period the period, in ms. The timeout clock starts here, so each step gets
     * its own 5000 ms.
     */
    private void scheduleTimer(int messageWhat, long delay, long period, int operationType) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        final long startTime = System.currentTimeMillis();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                long current = System.currentTimeMillis();

                Message message = new Message();
                message.what = messageWhat;
                // After 5000 ms every tick carries the timeout flag, and the handler stops the
                // timer on the first one, so a step fails once.
                if (current - startTime > timeoutMillis) {
                    message.arg1 = 1;
                }
                message.arg2 = operationType;
                handler.sendMessage(message);
            }
        }, delay, period);
    }

    /**
     * Gives the payload for each write step, matched to getWriteCode by index: container id,
     * vessel manufacturer, product date, the two volumes, then the adjusted zero and full scale.
     * Null text becomes empty, and other steps return empty.
     */
    private String getStepValue(int code) {
        String value = "";
        switch (code) {
            case 0:
                if (containerId != null) {
                    value = containerId;
                }
                break;
            case 1:
                if (calibration.getVesselManufacturer() != null) {
                    value = calibration.getVesselManufacturer();
                }
                break;
            case 2:
                if (productDate != null) {
                    value = productDate;
                }
                break;
            case 3:
                value = "" + calibration.getVesselNormalVolume();
                break;
            case 4:
                value = "" + calibration.getVesselEffectiveVolume();
                break;
            case 5:
                // Multiplying by 10 returns the tenths value to the converter's scale; the text is
                // Java's float form, so it always has a decimal part.
                value = "" + zeroAdjust * 10;
                break;
            case 6:
                value = "" + fullScaleAdjust * 10;
                break;
            default:break;
        }
        return value;
    }

    /**
     * Keeps at most one dialog open by cancelling the previous one. type chooses the button
     * actions: 0 closes on the right button; 1 sets the overwrite flag on the right; 2 only
     * refreshes on the right; 1 and 2 close on the left.
     */
    private void showContentDialog(final int type,
                                   String tips,
                                   String conform,
                                   String cancel) {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new ShowContentDialog(this);
        dialog.setTitleText("提示");
        dialog.setContentText(tips);
        dialog.setRightButtonText(conform);
        dialog.setLeftButtonText(cancel);
        dialog.setOnButtonClickListener(new ShowContentDialog.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                switch (type) {
                    case 1:
                    case 2:
                        finish();
                        break;
                    default:break;
                }
            }

            @Override
            public void onRightClick() {
                hideContentDialog();
                switch (type) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        overwriteFlag = "1";
                        refreshPanel();
                        break;
                    case 2:
                        refreshPanel();
                    default:break;
                }
            }
        });
        dialog.show();
    }

    private void hideContentDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Maps a read step to its command code. Steps outside 0 to 4 return empty, and sendReadCommand
     * then sends nothing.
     */
    private String getReadCode(int step){
        String readCode = "";
        switch (step) {
            case 0:
                readCode = "s8";
                break;
            case 1:
                readCode = "c9";
                break;
            case 2:
                readCode = "c4";
                break;
            case 3:
                readCode = "c5";
                break;
            case 4:
                readCode = "c6";
                break;
            default:break;
        }
        return readCode;
    }

    /**
     * Write step codes for steps 0 to 6; any other step gives empty, and sendWriteCommand then
     * sends nothing. handleMessage uploads at step 7 instead of asking for it.
     */
    private String getWriteCode(int step){
        String writeCode = "";
        switch (step) {
            case 0:
                writeCode = "k2";
                break;
            case 1:
                writeCode = "k4";
                break;
            case 2:
                writeCode = "k5";
                break;
            case 3:
                writeCode = "k6";
                break;
            case 4:
                writeCode = "v1";
                break;
            case 5:
                writeCode = "c7";
                break;
            case 6:
                writeCode = "c8";
                break;
            default:break;
        }
        return writeCode;
    }

}
