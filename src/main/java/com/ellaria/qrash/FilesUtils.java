package com.ellaria.qrash;

import android.app.Application;

import com.ellaria.qcrashcommon.utils.Contant;
import com.ellaria.qcrashjava.model.JavaCrashInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FilesUtils {

    private FilesUtils() {
    }

    /**
     * Appends the crash's readable report to fileName in QCrash's log folder, so earlier crashes
     * stay in the file.
     */
    public static void writeFileData(Application ctx, String fileName, JavaCrashInfo javaCrashInfo) throws IOException {
        File file = new File(QCrash.getLogDir(ctx), fileName);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Contant.UTF_8);
        try {
            writer.write(javaCrashInfo.getTitleMessage());
        } finally {
            writer.close();
        }
    }
}
