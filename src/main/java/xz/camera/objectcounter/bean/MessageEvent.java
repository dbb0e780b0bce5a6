/*
 * Carries one integer code over EventBus; this code posts 4 for a loaded splash ad and 200 for a
 * finished purchase.
 */
package xz.camera.objectcounter.bean;

public class MessageEvent {
    public int msgCode;
    public MessageEvent(int msgCode){
        this.msgCode = msgCode;
    }
}
