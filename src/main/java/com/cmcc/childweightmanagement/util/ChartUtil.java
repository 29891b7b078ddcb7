/*
 * Builds x-axis labels and data entries for the MPAndroidChart library.
 */
package com.cmcc.childweightmanagement.util;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {

	// 生成0到10的标签
	public static ArrayList<String> createLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i <= 10; i++) {
			labels.add(i + "");
		}
		return labels;
	}

	public static ArrayList<Entry> toEntries(List<Double> mData, int start) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		// Because i starts at 1, the element at index k gets x = start + k + 1. Zeros are skipped
		// but keep their x slot: [5.0, 0.0, 3.0] with start 2 gives (3, 5) and (5, 3).
		for (int i = 1; i <= mData.size(); i++) {
			if (mData.get(i - 1) != 0) {
				Entry entry = new Entry(start + i, mData.get(i - 1).floatValue());
				entries.add(entry);
			}
		}
		return entries;
	}

}
