/*
 * Declares the start and stop calls of a voice recorder, each reporting success as a boolean.
 */
package cn.torveto.app.callservice.interfaces;

public interface IVoiceManager {
    /**
     * 开始录音
     */
    boolean start();

    /**
     * 停止录音
     */
    boolean stop();
}
