package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementation of mhli class, section in database that lists all types of coverart for all songs.
 */
public class ImageList {

    /**
     * first part of this section of the database.
     */
    public static final int STATIC_STUFF = 12;
    private static final String HEADERIDENTIFIER = "mhli";
    /**
     * The default of 92 equals STATIC_STUFF 12 plus the 80 padding bytes below, which is the same
     * value validate computes.
     */
    private int headerLength = 92;
    private int numberOfImageItems;
    private byte[] padding = new byte[80];
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * Not part of the byte layout. It is counted by neither validate nor isValid and appears only
     * in toString.
     */
    private ImageItem currentImageItem;

    /**
     * getter for header identifier
     *
     * @return identifier of the object
     */
    public String getHeaderIdentifier() {
        return ImageList.HEADERIDENTIFIER;
    }

    /**
     * getter for header length
     *
     * @return length of header
     */
    public int getHeaderLength() {
        return this.headerLength;
    }

    /**
     * setter for header length
     *
     * @param headerLength new header length
     */
    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    /**
     * getter for numberOfImageItems
     *
     * @return number of coverart items in the database
     */
    public int getNumberOfImageItems() {
        return this.numberOfImageItems;
    }

    /**
     * setter for number of image items
     *
     * @param numberOfImageItems new number of image items
     */
    public void setNumberOfImageItems(int numberOfImageItems) {
        this.numberOfImageItems = numberOfImageItems;
    }

    /**
     * getter for padding
     *
     * @return padding, byte array
     */
    public byte[] getPadding() {
        return this.padding;
    }

    /**
     * setter for padding
     *
     * @param padding new padding
     */
    public void setPadding(byte[] padding) {
        // Copies the argument so the caller's array stays separate. A null argument throws
        // NullPointerException.
        byte[] newPadding = new byte[padding.length];
        System.arraycopy(padding, 0, newPadding, 0, padding.length);
        this.padding = newPadding;
    }

    /**
     * getter for all child objects
     *
     * @return list of child objects of type ImageItem
     */
    public ArrayList<ImageItem> getImageItems() {
        return this.imageItems;
    }

    /**
     * setter for all child objects
     *
     * @param imageItems list of child objects of type ImageItem
     */
    public void setImageItems(ArrayList<ImageItem> imageItems) {
        // Stored as given. numberOfImageItems is not updated here, so isValid fails until validate
        // runs if the sizes differ.
        this.imageItems = imageItems;
    }

    /**
     * adds one ImageItem to the current list of images
     *
     * @param imageItem new ImageItem to be added to the current list of images
     */
    public void addImageItem(ImageItem imageItem) {
        this.imageItems.add(imageItem);
        // Keeps the count in step with the list on every add.
        this.numberOfImageItems = this.imageItems.size();
    }

    /**
     * getter for current image
     *
     * @return current image
     */
    public ImageItem getCurrentImageItem() {
        return this.currentImageItem;
    }

    /**
     * setter for current image
     *
     * @param currentImageItem new current image;
     */
    public void setCurrentImageItem(ImageItem currentImageItem) {
        this.currentImageItem = currentImageItem;
    }

    /**
     * validates current data
     */
    public void validate() {
        // Only headerLength and the count are derived here. The items' total lengths are summed by
        // the enclosing List.
        for (ImageItem imageItem : this.getImageItems()) {
            imageItem.validate();
        }
        this.numberOfImageItems = this.imageItems.size();
        this.headerLength = ImageList.STATIC_STUFF + this.padding.length;
    }

    /**
     * check data for valid
     *
     * @return true if data is valid, false else
     */
    public boolean isValid() {
        for (ImageItem imageItem : this.getImageItems()) {
            if (!imageItem.isValid()) {
                return false;
            }
        }
        if (this.numberOfImageItems != this.imageItems.size()) {
            return false;
        }
        // Padding length decides the header length, e.g. 12 + 80 = 92.
        if (this.headerLength != ImageList.STATIC_STUFF + this.padding.length) {
            return false;
        }
        return true;
    }

    /**
     * builds up string representation of the contents of the object
     *
     * @return string with information about the contents of the object
     */
    public String toString() {
        StringBuffer toStringData = new StringBuffer();
        toStringData.append("HEADERIDENTIFIER: " + ImageList.HEADERIDENTIFIER + "\n");
        toStringData.append("headerLength: " + this.headerLength + "\n");
        toStringData.append("numberOfImages: " + this.numberOfImageItems + "\n");
        toStringData.append("padding: " + Arrays.toString(this.padding) + "\n");
        toStringData.append("images-size: " + this.imageItems.size() + "\n");
        if (this.currentImageItem != null) {
            toStringData.append("currentImage-TrackDBID: " + this.currentImageItem.getTrackDbID() + "\n");
        } else {
            toStringData.append("currentImage-TrackDBID: no current image");
        }
        return toStringData.toString();
    }
}
