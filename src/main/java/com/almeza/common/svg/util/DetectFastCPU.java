/*
 * Reads the current frequency of the first CPU core from the Linux cpufreq sysfs file and uses it
 * to decide whether bold borders should be drawn. detectCPUFrequency converts the reading to MHz
 * and stores it in a static field, and drawBoldBorders compares that value with a fixed threshold.
 */
package com.almeza.common.svg.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class DetectFastCPU {
	/**
	 * Last successfully read frequency in MHz. It persists across calls, so a failed read returns
	 * the previous value, or 0 if no read has yet succeeded.
	 */
	private static long l_current_cpu_freq = 0;
	
	private static long MIN_CPU_FREQ_TO_DRAW_BOLD_BORDERS = 900; //MHz
	
	public static long detectCPUFrequency(){
		
		String CPU_CURRENT_FREQUENCY = null;
		try {
			FileInputStream fstream = new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			DataInputStream din = new DataInputStream(fstream);
			BufferedReader buf = new BufferedReader(new InputStreamReader(din));
			String cpu_freq = null;
			// Only the last line is kept. The file normally holds a single number in kHz.
			while ((cpu_freq = buf.readLine()) != null) {
				CPU_CURRENT_FREQUENCY =  new String(cpu_freq);
			}
			buf.close();
		} catch (FileNotFoundException e) {
			CPU_CURRENT_FREQUENCY =  "N/A";
			e.printStackTrace();
		} catch (IOException e) {
			CPU_CURRENT_FREQUENCY =  "N/A";
			e.printStackTrace();
		}
		
		// This is a reference comparison. It matches the failure case because both catch branches
		// assign the same interned literal.
		if (CPU_CURRENT_FREQUENCY != "N/A"){
			String strFreg = null;
			// Converts kHz to MHz, for example 1200000 becomes 1200.
			l_current_cpu_freq = (Long.parseLong(CPU_CURRENT_FREQUENCY)) / 1000; 
			strFreg = new StringBuilder().append(String.valueOf(l_current_cpu_freq/1000)).append(" MHz").toString();
		}
		
		return l_current_cpu_freq;
	}
	
	public static boolean drawBoldBorders(){
		Log.d("mytag", "into the drawBoldBorders()...");
		
		boolean result = false;
		
		// The comparison is strict, so exactly 900 MHz yields false.
		if(detectCPUFrequency() > MIN_CPU_FREQ_TO_DRAW_BOLD_BORDERS){
			result = true;
				Log.d("mytag", "drawBoldBorders() == true");
		}
		else{
			result = false;
				Log.d("mytag", "drawBoldBorders() == false");
		}
		
		return result;
	}
}
