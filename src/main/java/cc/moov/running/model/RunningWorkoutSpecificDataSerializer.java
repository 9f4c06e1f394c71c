/*
 * Lets ActiveAndroid store a RunningWorkoutSpecificData column as text by turning it into JSON on
 * write and parsing it back on read.
 */
package cc.moov.running.model;

import com.activeandroid.serializer.TypeSerializer;

public class RunningWorkoutSpecificDataSerializer extends TypeSerializer {

    // Convert from str type to an object
    @Override
    public Class<?> getDeserializedType() {
        return RunningWorkoutSpecificData.class;
    }

    // Always serialize to String
    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override public String serialize(Object data) {
        // Null maps to null in both directions; deserialize casts its input to String, matching
        // getSerializedType.
        return data == null ? null : ((RunningWorkoutSpecificData) data).toJson();
    }

    @Override public RunningWorkoutSpecificData deserialize(Object data) {
        return data == null ? null : RunningWorkoutSpecificData.fromJson((String)data);
    }
}
