package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannenex.cannfcqp.activity.MainActivity;
import com.lannenex.cannfcqp.activity.ReadProductAttributeActivity;
import com.lannenex.cannfcqp.cache.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.converter.Converter;

/**
 * The home tile 读取 opens the reader, which reads every attribute of the converter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAttributesTest {
    /**
     * An eight-byte tag id, expected as the upper-case hex "045A21F712345678" in the 标签ID row.
     */
    private static final byte[] TAG_ID = {0x04, 0x5A, 0x21, (byte) 0xF7, 0x12, 0x34, 0x56, 0x78};

    /**
     * Values of several kinds: text in k2, signed integers in k6, v1 and w15, and floats in c4 to
     * c9.
     */
    private final Converter converter = new Converter(0x01234567, TAG_ID)
            .put("k2", "C0001").put("k6", -450).put("v1", 261).put("c9", 1000f)
            .put("c4", 123f).put("c5", 200f).put("c6", 120f).put("c7", 500f).put("c8", 700f).put("w15", 13);
    private ActivityController<ReadProductAttributeActivity> reader;

    @Before
    public void openFromHome() {
        // Only convertread is granted, so the single tile at position 0 is 读取.
        SharedPreUtil.saveUserInfo(app(), "admin", "token", "1001", "示例燃气有限公司", "company.png", "convertread");
        nfc(true, true);
        RecyclerView tiles = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mainFunctionList);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // nextStarted() returns the intent the tile started, and the reader is built from it, so
        // it gets what the home screen sent.
        reader = Robolectric.buildActivity(ReadProductAttributeActivity.class, nextStarted()).setup();
    }

    /**
     * Name and value of every row, bound by the screen's own adapter.
     */
    private Map<String, String> rows() {
        RecyclerView list = reader.get().findViewById(R.id.productAttributeList);
        RecyclerView.Adapter adapter = list.getAdapter();
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position binds every row, including rows the RecyclerView has
            // not laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.put(((TextView) holder.itemView.findViewById(R.id.readProductAttributeName)).getText().toString(),
                    ((TextView) holder.itemView.findViewById(R.id.readProductAttributeValue)).getText().toString());
        }
        return rows;
    }

    @Test
    public void readsAndFormatsEveryAttribute() {
        reader.newIntent(tagIntent(converter));
        waitFor(() -> "执行成功".equals(latestToast()));
        Map<String, String> rows = rows();
        assertEquals(13, rows.size());
        // The id shows as "20" followed by the decimal id: 0x01234567 is 19088743, giving
        // "2019088743".
        assertEquals("20" + 0x01234567, rows.get("变换器ID:"));
        assertEquals("045A21F712345678", rows.get("标签ID:"));
        assertEquals("C0001", rows.get("气瓶编号:"));
        // k6 holds -450 and is shown with its sign.
        assertEquals("-450", rows.get("公称容积:"));
        assertEquals("261", rows.get("有效容积:"));
        assertEquals("100.0", rows.get("容积:"));
        assertEquals("12.3", rows.get("零点值:"));
        assertEquals("120.0", rows.get("当前读数:"));
        // The sensor type row shows names followed by the raw w15 value, 13, in brackets.
        assertEquals("液位、压力、缓冲罐(13)", rows.get("传感器类型:"));
    }

    @Test
    public void valuesTheConverterLacksShowEmpty() {
        // A converter with no values set still gives every row, with empty values.
        reader.newIntent(tagIntent(new Converter(0x01234567, TAG_ID)));
        waitFor(() -> "执行成功".equals(latestToast()));
        Map<String, String> rows = rows();
        assertEquals("", rows.get("传感器类型:"));
        assertEquals("", rows.get("零点值:"));
    }

    @Test
    public void silentConverterTimesOutToReload() {
        converter.stopAnswering();
        reader.newIntent(tagIntent(converter));
        View reload = reader.get().findViewById(R.id.productAttributeReload);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reader.get().findViewById(R.id.productAttributeList).getVisibility());
        assertEquals("执行失败，请重新尝试！", latestToast());
    }
}
