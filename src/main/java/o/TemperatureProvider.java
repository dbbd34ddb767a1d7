/*
 * Takes the first thermal zone whose type contains "cpu" and reads its temp file; a zone that
 * cannot be read or parsed is skipped. With no such zone it falls back to the battery's reading,
 * and returns 0 when that too is missing.
 */
package o;

import android.content.Intent;
import android.content.IntentFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The CPU temperature in whole degrees C, from the kernel's thermal zones, else the battery's.
 */
public class TemperatureProvider {
    static String thermalDir = "/sys/class/thermal";

    public static int getTemperature() {
        File[] zones = new File(thermalDir).listFiles();
        if (zones != null) {
            for (File zone : zones) {
                try {
                    if (zone.getName().startsWith("thermal_zone") && readLine(new File(zone, "type")).toLowerCase().contains("cpu")) {
                        // A reading of 45000 gives 45; a value of 1000 or less is taken as degrees
                        // already.
                        int value = Integer.parseInt(readLine(new File(zone, "temp")).trim());
                        // Most kernels give millidegrees.
                        return value > 1000 ? value / 1000 : value;
                    }
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }
        // A null receiver returns the last sticky battery intent without registering anything.
        Intent battery = AppContextHolder.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The battery extra is in tenths of a degree: 315 gives 31.
        return battery == null ? 0 : battery.getIntExtra("temperature", 0) / 10;
    }

    private static String readLine(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        }
    }
}
