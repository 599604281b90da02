package com.cytara.jewelsmine;

/**
 * This class mainly holds the information and the codes of the image file
 */
public class ImageInfo {
    /** Variable for the width of image*/
    public int width = 0;
    /** Variable for the height of image*/
    public int height = 0;
    /** The buffer for image*/
    public int[] imageBuffers = null;

    public String tag = null;

    /** The constructor */
    public ImageInfo() {

    }

    /**
     * The parameterized constructor
     * */
    public ImageInfo(int w, int h, int[] img) {

        width = w;
        height = h;
        // The array is stored as given, not copied, so changes by the caller show here.
        imageBuffers = img;
    }

    /** Access the width of image*/
    public int getWidth() {

        return width;
    }

    /** Mutator. Set the width of image*/
    public void setWidth(int width) {

        this.width = width;
    }

    /** Access the height of image*/
    public int getHeight() {

        return height;
    }

    /** Mutator. Set the height of image*/
    public void setHeight(int height) {

        this.height = height;
    }

    /** Access the buffers of image*/
    public int[] getImageBuffers() {

        return imageBuffers;
    }

	/** Mutator. Set the buffers of image*/
    public void setImageBuffers(int[] imageBuffers) {

        this.imageBuffers = imageBuffers;
    }

	/** Mutator. Set tag */
    public void setTag(String str) {
        tag = str;
    }

	/** Access tag*/
    public String getTag() {
        return tag;
    }
}
