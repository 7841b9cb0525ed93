package com.mitalin.android.sdk.transport;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mitalin.android.sdk.models.error.MitalinError;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class TransportUtils {

    private TransportUtils() {

    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks. The stream and reader are not closed
     * here.
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        char[] buff;
        Writer writer = new StringWriter();
        buff = new char[1024];
        Reader reader = new InputStreamReader(is, "UTF-8");
        int n;
        while((n = reader.read(buff)) != -1)
        {
            writer.write(buff, 0, n);
        }
        return writer.toString();
    }

    /**
     * Despite its name this parses JSON into a MitalinError. On any parse failure the result
     * has an empty error code and the raw message as description, so the caller always gets a
     * non-null object.
     */
    public static MitalinError serializeError(String message) {
        MitalinError mitalinError = new MitalinError();
        ObjectMapper mapper = new ObjectMapper();
        try {
            mitalinError = mapper.readValue(message, MitalinError.class);
        } catch (JsonParseException | JsonMappingException e) {
            mitalinError.setError("");
            mitalinError.setErrorDescription(message);
        } catch (IOException e) {
            mitalinError.setError("");
            mitalinError.setErrorDescription(message);
        }
        return mitalinError;
    }


}
