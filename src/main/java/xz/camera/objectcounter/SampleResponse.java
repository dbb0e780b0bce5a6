/*
 * Holds a fixed counting answer for the demo picture, in the JSON shape that CountResultBean
 * mirrors.
 */
package xz.camera.objectcounter;

/**
 * The counting service's answer for the demo picture res/raw/count_demo.jpg (480 x 360 px).
 */
public class SampleResponse {
    /**
     * One picture with six results, each box 80 by 80: two rows at y 50 and 220, each with boxes
     * at x 50, 200 and 350, so counting this answer gives 6.
     */
    public static final String detectionJson = "{\"data\":[{\"result\":["
            + "{\"location\":{\"point\":{\"x\":50,\"y\":50},\"width\":80,\"height\":80}},"
            + "{\"location\":{\"point\":{\"x\":200,\"y\":50},\"width\":80,\"height\":80}},"
            + "{\"location\":{\"point\":{\"x\":350,\"y\":50},\"width\":80,\"height\":80}},"
            + "{\"location\":{\"point\":{\"x\":50,\"y\":220},\"width\":80,\"height\":80}},"
            + "{\"location\":{\"point\":{\"x\":200,\"y\":220},\"width\":80,\"height\":80}},"
            + "{\"location\":{\"point\":{\"x\":350,\"y\":220},\"width\":80,\"height\":80}}"
            + "]}]}";
}
