// Stand-in for org.tensorflow.contrib.android.TensorFlowInferenceInterface (tensorflow-android):
// the real class runs a frozen graph through TensorFlow's native Android library, which does not
// load on this host, and the style-transfer graph it would read from the assets is not in the
// project. This plain stand-in holds the fed tensors and runs an identity graph: each fetched
// output is the tensor fed as "input", so the style step leaves the picture as it is.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class TensorFlowInferenceInterface {

    private final Map<String, float[]> fed = new HashMap<>();
    private float[] output;

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
    }

    public void feed(String inputName, float[] src, long... dims) {
        fed.put(inputName, src.clone());
    }

    public void run(String[] outputNames, boolean enableStats) {
        output = fed.get("input");
        if (output == null) {
            throw new IllegalArgumentException("No tensor was fed as input");
        }
    }

    public void fetch(String outputName, float[] dst) {
        if (output == null) {
            throw new IllegalStateException("fetch before run");
        }
        System.arraycopy(output, 0, dst, 0, Math.min(output.length, dst.length));
    }

    public void close() {
        fed.clear();
        output = null;
    }
}
