/*
 * Turns one MixFeedItemBvo into JSON and keeps it in a single file named "square_ad". The file
 * name has no user id, so each store replaces the previous entry for every user. The read returns
 * the raw JSON text, not an object.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;

public class SquareADStorage extends StringStorage {

    public static final String SQUAREAD_FILE_NAME = "square_ad";

    public SquareADStorage(StorageConfig config) {
        super(config);
    }

    public void storeSquareAD(MixFeedItemBvo data) throws IOException {
        // A null item writes nothing and leaves the old file as it is.
        if (data != null) {
            String mixadJson = "";
            try {
                // If serialization throws, mixadJson keeps its empty value and that empty string
                // is still written to the file.
                mixadJson = JsonWriter.writeValue(data);
            } catch (JsonFormaterException e) {
                e.printStackTrace();
            }
            storeStringToFile(mixadJson, SQUAREAD_FILE_NAME);
        }
    }

    public String readSquareADFromFile() throws IOException {
        String mixadJson = readStoredFileToString(SQUAREAD_FILE_NAME);
        return mixadJson;
    }
}
