package com.lannenex.cannfcqp.nfcrw;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.util.DataTransfer;
import com.lannenex.cannfcqp.util.log.LogUtils;
import com.lannenex.cannfcqp.widgets.MineToast;
import com.lannenex.cannfcqp.widgets.ShowContentDialog;

import java.io.IOException;

public class NfcUtils {
    private Tag tag;

    private NtagCommands commands;

    /**
     * Connects immediately; throws IOException if the tag cannot be reached.
     */
    public NfcUtils(Tag tag) throws IOException {
        this.tag = tag;
        this.commands = new NtagCommands(tag);
        commands.reconnect();
    }


    public static int checkNfcStatus(Activity context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
//        不支持  0
        if (nfcAdapter == null) {
            MineToast.showToast(context, "设备不支持NFC功能!", Toast.LENGTH_SHORT, Gravity.CENTER);
            return 0;
//             未打开 1
        } else if (!nfcAdapter.isEnabled()) {
            showEnableNfcDialog(context);
            return 1;
        } else {
//          已打开 2
            return 2;

        }
    }


    /**
     * Uppercase hex of blocks 0 to 1, or "-1" on IOException.
     */
    public String readTagId() {
        try {
            // Set the default sector to 0
            commands.selectSector((byte) 0);

            // Read blocks 0 to 1 and return them as hex
            return bytesToHex(commands.readBlocks((byte) 0, (byte) 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /*
     * Reads the Tag's memory from a starting memory block (blockStart) to a final memory block (blockEnd).
     * */
    public byte[] readMemoryBlocks() {
        // Returns an empty array on failure, which parseResponse turns into an empty body.
        try {
            // Set the default sector to 0
            commands.selectSector((byte) 0);

            // Read all the blocks from blockStart to blockEnd
            byte[] rawBlocks = commands.readBlocks(NFCMemoryBlock.blockStart, NFCMemoryBlock.blockEnd);
            for (int i = 0; i < rawBlocks.length; i++) {
                LogUtils.d("NFCBack", "回执 ="+i+"=="+(rawBlocks[i]&0xff));
            }
            return rawBlocks;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    /*
	 * Gets the Tag's status page (NFCMemoryBlock.statusBlock), used to check for a ready reply.
	 * */
    public byte[] readStatusBlock() {
        try {
            // Set the default sector to 0
            commands.selectSector((byte) 0);

            // Read the status page
            byte[] statusBlock = commands.readPage(NFCMemoryBlock.statusBlock);

            return statusBlock;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    public byte[] readMemoryInfo() {
        try {
            // Set the default sector to 0
            commands.selectSector((byte) 0);

            // -20 is page 0xEC, one before statusBlock.
            byte[] memoryInfo = commands.readPage((byte) -20);

            return memoryInfo;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    public boolean isReplyReady() {
        byte[] statusBlock = readStatusBlock();

        if (statusBlock.length < 2) {
            return false;
        }

        // Uses the fourth digit from the right of byte 2's binary string: set while the
        // converter's reply waits to be read.
        String binaryAccess = DataTransfer.byteToBinaryString(statusBlock[2]);
        String bitValue = binaryAccess.substring(binaryAccess.length() - 4, binaryAccess.length() - 3);
        if (bitValue.equals("1")) {
            return true;
        }
        return false;
    }

    public boolean isReadyForRequest() {
        byte[] memoryInfo = readMemoryInfo();

        if (memoryInfo.length < 2) {
            return false;
        }

        String binaryAccess = DataTransfer.byteToBinaryString(memoryInfo[0]);
        // Uses the lowest bit of byte 0: set while the converter takes the next request.
        String bitValue = binaryAccess.substring(binaryAccess.length() - 1, binaryAccess.length());
        if (bitValue.equals("1")) {
            return true;
        }
        return false;
    }

    /*
     * Writes the params byte[] to the Tag's memory from a starting memory block (blockStart) to a final memory block (blockEnd).
     * */
    public String writeMemory(byte[] params) {
        try {
            commands.fastWrite(params, NFCMemoryBlock.blockStart, NFCMemoryBlock.blockEnd);
            return "1";
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("fast_write", e.toString());
        }
        return "-1";
    }

    /**
     * Helper method that converts byte array to Hex String
     *
     * @param id -> the id as byte array
     */
    private String bytesToHex(byte[] id) {
        String[] arrayBytes = new String[16];
        arrayBytes[0] = "0";
        arrayBytes[1] = "1";
        arrayBytes[2] = "2";
        arrayBytes[3] = "3";
        arrayBytes[4] = "4";
        arrayBytes[5] = "5";
        arrayBytes[6] = "6";
        arrayBytes[7] = "7";
        arrayBytes[8] = "8";
        arrayBytes[9] = "9";
        arrayBytes[10] = "A";
        arrayBytes[11] = "B";
        arrayBytes[12] = "C";
        arrayBytes[13] = "D";
        arrayBytes[14] = "E";
        arrayBytes[15] = "F";
        String out = "";
        for (int index = 0; index < id.length; index++) {
            int bit = id[index] & 0x0FF;
            int bit1 = (bit >> 4 & 0x0F);
            int bit2 = bit & 0x0F;

            String buffer = arrayBytes[bit1] + arrayBytes[bit2];

            out += buffer;

        }

        return out;
    }

    /**
     * Asks the user whether to open the device settings to enable NFC.
     *
     * @param activity reference to the current {@link Activity}
     */
    private static void showEnableNfcDialog(final Activity activity) {
        // Both buttons close the dialog; the right one opens settings first.
        final ShowContentDialog dialog = new ShowContentDialog(activity);
        dialog.setTitle("NFC功能设置");
        dialog.setContentText("是否跳转到设置页面打开NFC功能");
        dialog.setLeftButtonText(activity.getResources().getString(R.string.cancel));
        dialog.setRightButtonText(activity.getResources().getString(R.string.sure));
        dialog.setOnButtonClickListener(new ShowContentDialog.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                dialog.cancel();
            }

            @Override
            public void onRightClick() {
                openNfcSettings(activity);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Opens the general settings screen, not an NFC-specific page.
     */
    private static void openNfcSettings(Activity activity) {
        Intent setNfc = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(setNfc);
    }
}
