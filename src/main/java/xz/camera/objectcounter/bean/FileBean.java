/*
 * Holds one image file path and whether it is checked in the history grid's select mode; it starts
 * out unchecked.
 */
package xz.camera.objectcounter.bean;

public class FileBean {

    private String filePath;
    private boolean checkState = false;

    public String getFilePath() {
        return filePath;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
