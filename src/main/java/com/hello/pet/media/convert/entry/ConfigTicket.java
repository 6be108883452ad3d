/*
 * Mutable holder for one transcoding configuration: index, preset, output path, encoder, GOP
 * length, name, resolution, frame rate and bitrate. Each field has a plain getter and setter with
 * no checks, and toString joins most of them into a one-line summary.
 */
package com.hello.pet.media.convert.entry;

/**
 * 转码配置
 */
public class ConfigTicket {

    /**
     * 配置索引
     */
    private int index;

    /**
     * 预设值名称
     */
    private String preset;

    /**
     * 输出路径
     */
    private String outputPath;

    /**
     * 编码器名称
     */
    private String encoder;

    /**
     * 关键帧之间的最大帧数
     */
    private int gop;

    /**
     * 配置名称
     */
    private String name;

    /**
     * 配置分辨率：宽
     */
    private int width;

    /**
     * 配置分辨率：高
     */
    private int height;

    /**
     * 配置帧率
     */
    private int fps;

    /**
     * 配置码率
     */
    private int bitrate;


    @Override
    public String toString() {
        // Name and outputPath are left out of the summary. For example, index 1, 1280x720, 30 fps,
        // 2000 kbps, encoder "e", preset "p" and gop 2 give "配置1:(1280*720) (30fps) (2000kbps) (e)
        // (p) (2xGOP)".
        return String.format("配置%s:(%s*%s) (%sfps) (%skbps) (%s) (%s) (%sxGOP)", index, width, height, fps, bitrate, encoder, preset, gop);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    public int getGop() {
        return gop;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public String getEncoder() {
        return encoder;
    }

    public void setEncoder(String encoder) {
        this.encoder = encoder;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
