package com.gallavan.cleaner.master.util;

public class TemperatureUtil {

    public static double celsiusToFahrenheit(double celsius) {
        return celsius * 9 / 5 + 32;
    }
}
