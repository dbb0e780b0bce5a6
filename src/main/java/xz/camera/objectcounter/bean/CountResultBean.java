/*
 * Mirrors the counting JSON as nested read-only beans: data lists pictures, each picture's result
 * lists the objects found, and each object's location holds a point with a width and height. The
 * field names equal the JSON keys, as SampleResponse shows, so renaming a field cuts it off from
 * its key.
 */
package xz.camera.objectcounter.bean;

import java.util.List;

/**
 * The counting service's answer: one DataBean per picture, each with a box per object, in pixels
 * of the picture.
 */
public class CountResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            private LocationBean location;

            public LocationBean getLocation() {
                return location;
            }

            public static class LocationBean {
                private PointBean point;
                /**
                 * Width and height are whole pixels; in SampleResponse every box is 80 by 80.
                 */
                private int width;
                private int height;

                public PointBean getPoint() {
                    return point;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }

                public static class PointBean {
                    private int x;
                    private int y;

                    public int getX() {
                        return x;
                    }

                    public int getY() {
                        return y;
                    }
                }
            }
        }
    }
}
