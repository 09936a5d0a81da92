package com.renlelia.common.json.mapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mapper implementation for class {@link Date}.
 * <p>
 * Serialization uses format yyyy-MM-dd HH:mm:ss,S
 */
public final class DateMapper extends SimpleMapper<Date> {
    /**
     * SimpleDateFormat is not thread-safe, and this single instance is shared by all threads, so
     * each use holds its lock; format and parse use the default time zone, so the value is local
     * time without an offset.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,S");
    
    public static final DateMapper instance= new DateMapper();

    public DateMapper() {
        super(Date.class);        
    }

    @Override
    public Object createJSON(Date obj) {
        if (obj == null){
            return null;
        }
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(obj);
        }
    }

    @Override
    public Date createObject(Object json) {
        if (json == null) {
            return null;
        }
        try {
            synchronized (DATE_FORMAT) {
                return DATE_FORMAT.parse((String)json);
            }
        }
        catch (ParseException e) {
            // The original ParseException is dropped; only the rejected input text is kept as the
            // message.
            throw new IllegalArgumentException(String.valueOf(json));
        }
    }
}
