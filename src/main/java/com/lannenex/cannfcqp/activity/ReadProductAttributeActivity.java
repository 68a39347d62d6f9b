/*
 * Runs one read session for each NFC tag. The tag reaches this screen through foreground dispatch
 * and onNewIntent. Each step starts a Timer whose task runs on the Timer's own thread. The task
 * only posts a message tagged with the step to a Handler, so all tag I/O and UI work happens in
 * handleMessage on the main thread. The steps share the timer, readIndex, convertId and
 * waitingResult. Each reply is parsed into a bean and collected in resultItems. refreshList merges
 * those beans by uri into the full attribute list that the adapter shows.
 */
package com.lannenex.cannfcqp.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.adapter.ReadProductAttributeAdapter;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.bean.AttributeDataBean;
import com.lannenex.cannfcqp.nfcrw.NFCAgreementUtils;
import com.lannenex.cannfcqp.nfcrw.NFCAnalysisResult;
import com.lannenex.cannfcqp.nfcrw.NfcUtils;
import com.lannenex.cannfcqp.util.SoundAndShake;
import com.lannenex.cannfcqp.widgets.ShowContentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads a list of attributes from a converter over NFC. Each step writes a command frame, then
 * polls the tag on a Timer until a reply is ready or the timeout passes. The order is the s8
 * handshake (stepHandshakeReply), then for each uri a request (stepAttributeReply) and its
 * completion (stepRequestReady).
 */
public class ReadProductAttributeActivity extends BaseActivity implements Handler.Callback {
    private TextView reloadView;
    private RecyclerView attributeList;

    private ReadProductAttributeAdapter attributeAdapter;

    /**
     * The full uri and name list from resources, in request order; readIndex points into it.
     */
    private List<AttributeDataBean.BodyBean> attributeItems;
    /**
     * Parsed replies in the order they arrived, including the handshake reply only if the
     * attribute list itself contains s8.
     */
    private List<AttributeDataBean.BodyBean> resultItems;
    /**
     * The list object the adapter was built with; refreshList clears and refills it in place so
     * the adapter keeps a valid reference.
     */
    private List<AttributeDataBean.BodyBean> displayItems;

    private NfcUtils nfcUtils;
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;

    /**
     * At most one live timer: startTimer and startRead cancel the previous one before a new step
     * begins.
     */
    private Timer timer;
    // 超时时间
    private int timeout;

    /**
     * Index of the uri whose request is in flight; reset to 0 by startRead and advanced only in
     * the stepRequestReady branch.
     */
    private int readIndex;

    // nfc交互结果
    private boolean waitingResult;

    /**
     * Each step gets its own 5000 ms window, because startTimer restarts the clock.
     */
    private final int defaultTimeout = 5 * 1000;
    /**
     * Created together with the activity on the main thread, so messages sent from the Timer
     * thread are handled on the main thread.
     */
    private Handler handler = new Handler(this);

    /**
     * These three values are used as msg.what to tell handleMessage which step a tick belongs to.
     */
    private final int stepAttributeReply = 0;
    private final int stepRequestReady = 1;
    private final int stepHandshakeReply = 2;

    private ShowContentDialog contentDialog;

    private SoundAndShake soundAndShake;

    private boolean busy;
    /**
     * Empty until the handshake reply sets it; every attribute request frame carries it.
     */
    private String convertId;
    /**
     * Read again at the start of each run; formatValue uses it for s12 unless it equals "-1".
     */
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_product_attribute);

        soundAndShake = new SoundAndShake(this);
        soundAndShake.initSound();

        // 获取默认NFC控制器
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The intent targets this same class with SINGLE_TOP, so a dispatched tag is delivered to
        // this instance through onNewIntent instead of opening a new copy.
        pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        initTitleBar();

        reloadView = findViewById(R.id.productAttributeReload);
        attributeList = findViewById(R.id.productAttributeList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        attributeList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration
                (this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divide));
        attributeList.addItemDecoration(itemDecoration);

        attributeItems = new ArrayList<>();
        resultItems = new ArrayList<>();
        displayItems = new ArrayList<>();

        attributeAdapter = new ReadProductAttributeAdapter(this, displayItems);
        attributeList.setAdapter(attributeAdapter);

        convertId = "";

        reloadView.setOnClickListener(this::onReloadClick);

        // The prompt stays up until a tag arrives; handleTagIntent dismisses it. Both button texts
        // are empty and both click handlers do nothing.
        showPromptDialog(0, "请将手机NFC区域贴近变换器NFC区域",
                "", "");
    }

    /**
     * Reruns the whole sequence from the handshake, using the NfcUtils built for the last tag.
     */
    private void onReloadClick(View view){
        view.setVisibility(View.GONE);
        startRead();
    }

    private void initTitleBar() {
        setCenterTitle("查看数据");
        setLeftClickListener(() -> closeActivity());
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and tech lists send every discovered tag to this activity while it is
            // in the foreground. It is paired with the disable call in onPause, because dispatch
            // may only be active while the activity is resumed.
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
        // Stops polling, so no tick reaches the closed screen or the tag.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        soundAndShake.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleTagIntent(intent);
    }

    /***
     * 监听到NFC标签触发的方法，其中Tag对象包含NFC标签信息
     ***/
    public void handleTagIntent(Intent intent) {

        //获取NFC标签
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        //尝试建立连接与NFC.....
        try {
            // A new NfcUtils is built for each tag. Any exception while connecting or starting the
            // read ends here with a toast.
            nfcUtils = new NfcUtils(tag);
            dismissDialog();
            showProgress("");
            Thread.sleep(200);
            startRead();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            showToast(getResources().getString(R.string.implement_error));
        }
    }

    private void startRead() {
        if (timer != null) {
            timer.cancel();
        }
        // Clearing both lists and resetting readIndex before refreshList empties the visible list,
        // so results from a previous run are not shown during the new one.
        tagId = nfcUtils.readTagId();
        attributeItems.clear();
        resultItems.clear();
        readIndex = 0;
        refreshList();
        showProgress("");
        // The handshake frame asks for uri "s8" with an empty converter id, because convertId is
        // not known until this reply arrives.
        byte[] commands = NFCAgreementUtils.buildFrame(false, (byte) 0, (byte) 0,
                "s8", "", "");
        // When writeMemory returns "-1", the run stops here. Otherwise polling starts at once with
        // a 10 ms period.
        if (nfcUtils.writeMemory(commands).equals("-1")) {
            dismissProgress();
            showToast("执行失败，请重新尝试！");
        } else {
            startTimer(stepHandshakeReply, 0, 10, 1000);
        }
    }

    /**
     * The names are paired with the uris by index, so the uri_value and uri_name arrays must be
     * the same length and in the same order; a shorter name array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void readAttributes() {
        attributeItems.clear();
        AttributeDataBean attributeDataBean = new AttributeDataBean();
        String[] uriValues = getResources().getStringArray(R.array.uri_value);
        String[] uriNames = getResources().getStringArray(R.array.uri_name);
        for (int i = 0; i < uriValues.length; i++) {
            AttributeDataBean.BodyBean bean = attributeDataBean.new BodyBean();
            bean.setUri(uriValues[i]);
            bean.setCn_name(uriNames[i]);
            attributeItems.add(bean);
        }

        requestAttribute(0);
    }

    //发送信息到nfc模块
    private void requestAttribute(int index) {
        // An index past the end, including an empty uri list, is treated as a failure. Success is
        // decided in stepRequestReady.
        if (index >= attributeItems.size()) {
            dismissProgress();
            showToast(getResources().getString(R.string.implement_error));
            soundAndShake.buzzPattern();
            reloadView.setVisibility(View.VISIBLE);
            attributeList.setVisibility(View.GONE);
            return;
        }
        // The request frame is built from the uri at this index and the converter id taken from
        // the handshake.
        byte[] commands = NFCAgreementUtils.buildFrame(false, (byte) 1, (byte) 0,
                attributeItems.get(index).getUri(), convertId, "");
        nfcUtils.writeMemory(commands);
        // The first poll comes after 10 ms, and then one every 10 ms until the reply step moves on
        // or times out.
        startTimer(stepAttributeReply, 10, 10, index);
    }

    //设置定时
    private void startTimer(int what, long delay, long period, int arg3) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        final long startTime = System.currentTimeMillis();
        timeout = defaultTimeout;
        timer.schedule(new TimerTask() {
            public void run() {
                // A fresh Message each tick. arg1 stays 0 unless the window has passed.
                Message msg = new Message();
                long endTime = System.currentTimeMillis();
                msg.what = what;
                if (endTime - startTime > timeout) {
                    msg.arg1 = 1;
                }
                handler.sendMessage(msg);
            }
        }, delay, period);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each branch either handles a timeout, by dropping queued ticks, cancelling the timer and
        // reporting, or polls the tag and ignores the tick until a reply is ready.
        switch (msg.what) {
            case stepAttributeReply:
                if (msg.arg1 == 1) {
                    handler.removeMessages(stepAttributeReply);
                    timer.cancel();
                    dismissProgress();
                    reloadView.setVisibility(View.VISIBLE);
                    attributeList.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.implement_error));
                    soundAndShake.buzzPattern();
                } else if (nfcUtils.isReplyReady() && !busy) {
                    busy = true;
                    byte[] responseBytes = nfcUtils.readMemoryBlocks();
                    busy = false;
                    AttributeDataBean.BodyBean bean = NFCAnalysisResult.parseResponse(responseBytes);
                    if (bean.getCode() == 69 || bean.getCode() == 68) {
                        // When s8 is in the attribute list, its reply also refreshes convertId.
                        if(bean.getUri().equals("s8")) {
                            convertId = bean.getConvertID();
                        }
                        waitingResult = true;
                        handler.removeMessages(stepAttributeReply);
                        timer.cancel();
                        resultItems.add(bean);
                        // waitingResult ties the next phase to this reply, and stepRequestReady
                        // acts only while it is set.
                        startTimer(stepRequestReady, 0, 10, 0);
                    }
                }
                break;
            case stepRequestReady:
                // A timeout in this step shows the toast and the buzz but leaves the reload button
                // and the list visibility as they were.
                if (msg.arg1 == 1) {
                    handler.removeMessages(stepRequestReady);
                    timer.cancel();
                    dismissProgress();
                    showToast("执行失败，请重新尝试");
                    soundAndShake.buzzPattern();
                } else if (nfcUtils.isReadyForRequest() && waitingResult) {
                    waitingResult = false;
                    timer.cancel();
                    handler.removeMessages(stepRequestReady);
                    // The index advances only after isReadyForRequest reports true. Then the next
                    // uri is requested, or after the last one the results are shown.
                    readIndex += 1;
                    if (readIndex < attributeItems.size()) {
                        requestAttribute(readIndex);
                    } else {
                        // Reached only after the last index has been read; this is the one success
                        // path, and it shows the merged results.
                        dismissProgress();
                        showToast("执行成功");
                        soundAndShake.buzzShort();
                        refreshList();
                    }
                }
                break;
            case stepHandshakeReply:
                if (msg.arg1 == 1) {
                    handler.removeMessages(stepHandshakeReply);
                    timer.cancel();
                    dismissProgress();
                    reloadView.setVisibility(View.VISIBLE);
                    attributeList.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.implement_error));
                    soundAndShake.buzzPattern();
                } else if (nfcUtils.isReplyReady()) {
                    handler.removeMessages(stepHandshakeReply);
                    byte[] responseBytes = nfcUtils.readMemoryBlocks();
                    AttributeDataBean.BodyBean bean = NFCAnalysisResult.parseResponse(responseBytes);
                    if (bean.getCode() == 69 || bean.getCode() == 68) {
                        timer.cancel();
                        // Ticks queued during the read would read the reply again.
                        handler.removeMessages(stepHandshakeReply);
                        // The converter id from this reply is needed in every request frame that
                        // readAttributes sends next.
                        convertId = bean.getConvertID();
                        readAttributes();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Each result is formatted, written back into its own bean, and copied into the first
     * attributeItems entry with the same uri. For example, a reply {c4, "123"} becomes "12.3" in
     * both beans. Entries with no reply keep the value they already hold. The display order
     * follows attributeItems, not the order the replies arrived.
     */
    private void refreshList() {
        reloadView.setVisibility(View.GONE);
        attributeList.setVisibility(View.VISIBLE);
        displayItems.clear();
        for (int i = 0; i < resultItems.size(); i++) {
            AttributeDataBean.BodyBean bean = resultItems.get(i);
            String tempUri = bean.getUri();
            String tempValue = bean.getValue();
            tempValue = formatValue(tempUri, tempValue);
            bean.setValue(tempValue);

            for (int j = 0; j < attributeItems.size(); j++) {
                AttributeDataBean.BodyBean tempBean = attributeItems.get(j);
                if (tempUri.equals(tempBean.getUri())) {
                    tempBean.setValue(tempValue);
                    break;
                }
            }
        }
        displayItems.addAll(attributeItems);
        attributeAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the per-uri display rules in order. For c4, c5, c7, c8 and c9 the value is divided
     * by 10, so "123" gives "12.3" and an empty value is returned unchanged. s12 takes tagId, s8
     * becomes "20" followed by convertId, and a non-empty w15 is turned into a label.
     */
    private String formatValue(String uri, String value) {
        if (uri.equals("c4") || uri.equals("c5") ||
                uri.equals("c7") || uri.equals("c8") ||
                uri.equals("c9")) {
            if (TextUtils.isEmpty(value)) {
                return value;
            }
            // The value must be numeric here; otherwise Float.parseFloat throws
            // NumberFormatException.
            float resultValue = Float.parseFloat(value);
            resultValue = (resultValue / 10.0f);
            value = "" + resultValue;
        }

        if (uri.equals("s12")) {
            if (!tagId.equals("-1")) {
                value = tagId;
            }
        }

        if (uri.equals("s8")) {
            value = "20" + convertId;
        }

        // A value the converter does not hold stays empty.
        if (uri.equals("w15") && !TextUtils.isEmpty(value)) {
            value = describeCode(value);
        }

        return value;
    }

    /**
     * Cancels any dialog already shown before building a new one, so only one prompt is on screen.
     */
    private void showPromptDialog(final int code, String title, String okText, String cancelText) {
        if (contentDialog != null) {
            contentDialog.cancel();
        }
        contentDialog = new ShowContentDialog(this);
        contentDialog.setTitleText("提示");
        contentDialog.setContentText(title);
        contentDialog.setRightButtonText(okText);
        contentDialog.setLeftButtonText(cancelText);
        contentDialog.setOnButtonClickListener(new ShowContentDialog.OnButtonClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {

            }
        });
        contentDialog.show();
    }

    private void dismissDialog() {
        if (contentDialog != null) {
            contentDialog.cancel();
        }
    }

    /**
     * Maps "0" to "15" onto labels, then appends the raw code in brackets. The labels follow bits:
     * 1 liquid level, 2 volume, 4 pressure, 8 buffer tank. So "5" gives "液位和压力(5)". A code outside
     * that range keeps the empty label, so "16" gives "(16)".
     */
    private String describeCode(String code) {
        String value = "";
        switch (code) {
            case "0":
                value = "无";
                break;
            case "1":
                value = "液位";
                break;
            case "2":
                value = "容积";
                break;
            case "3":
                value = "液位和容积";
                break;
            case "4":
                value = "压力";
                break;
            case "5":
                value = "液位和压力";
                break;
            case "6":
                value = "容积和压力";
                break;
            case "7":
                value = "液位、容积、压力";
                break;
            case "8":
                value = "缓冲罐";
                break;
            case "9":
                value = "液位和缓冲罐";
                break;
            case "10":
                value = "容积和缓冲罐";
                break;
            case "11":
                value = "液位、容积、缓冲罐";
                break;
            case "12":
                value = "压力和缓冲罐";
                break;
            case "13":
                value = "液位、压力、缓冲罐";
                break;
            case "14":
                value = "容积、压力、缓冲罐";
                break;
            case "15":
                value = "容积、液位、压力、缓冲罐";
                break;
        }
        return value + "(" + code + ")";
    }
}
