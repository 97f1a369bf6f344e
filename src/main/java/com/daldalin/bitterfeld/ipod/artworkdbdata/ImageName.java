package com.daldalin.bitterfeld.ipod.artworkdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class representing mhni, which describes the location of one type of coverart.
 */
public class ImageName implements Cloneable {

    /**
     * Size of the fixed part of the mhni header that validate and isValid count. The rest of the
     * header is held in padding.
     */
    public static final int STATIC_STUFF = 44;
    private static final String HEADERIDENTIFIER = "mhni";
    private int headerLength = 76;
    private int totalLength;
    /**
     * The default is 1 although the list starts empty. validate resets it to the list size.
     */
    private int numberOfChildren = 1;
    private int correlationID;
    private int ithmbOffset;
    private int imageSize;
    private short verticalPadding;
    private short horizontalPadding;
    private short imageHeight;
    private short imageWidth;
    private int unknown1;
    private int imageSize2;
    /**
     * headerLength is initialized earlier in textual order, so this starts at 76 - 44 = 32 bytes.
     * setHeaderLength does not resize it.
     */
    private byte[] padding = new byte[this.headerLength - 44];
    private ArrayList<Detail> childDetails = new ArrayList<Detail>();

    /**
     * getter for header identifier
     *
     * @return identifier of the object
     */
    public String getHeaderIdentifier() {
        return ImageName.HEADERIDENTIFIER;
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
     * getter for total length
     *
     * @return total length of object, including all sub-objects
     */
    public int getTotalLength() {
        return this.totalLength;
    }

    /**
     * setter for total length
     *
     * @param totalLength new total length
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * getter for number of children
     *
     * @return number of child objects
     */
    public int getNumberOfChildren() {
        return this.numberOfChildren;
    }

    /**
     * setter for number of children
     *
     * @param numberOfChildren new number of child objects
     */
    public void setNumberOfChildren(int numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    /**
     * getter for correlation id
     *
     * @return correlation id
     */
    public int getCorrelationID() {
        return this.correlationID;
    }

    /**
     * setter for correlation id
     *
     * @param correlationID new correlation id
     */
    public void setCorrelationID(int correlationID) {
        this.correlationID = correlationID;
    }

    /**
     * getter for ithmbOffset
     *
     * @return ithmbOffset
     */
    public int getIthmbOffset() {
        return this.ithmbOffset;
    }

    /**
     * setter for ithmbOffset
     *
     * @param ithmbOffset new ithmbOffset
     */
    public void setIthmbOffset(int ithmbOffset) {
        this.ithmbOffset = ithmbOffset;
    }

    /**
     * getter for imageSize
     *
     * @return imageSize
     */
    public int getImageSize() {
        return this.imageSize;
    }

    /**
     * setter for imageSize
     *
     * @param imageSize new imageSize
     */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * getter for vertical padding
     *
     * @return vertical padding
     */
    public short getVerticalPadding() {
        return this.verticalPadding;
    }

    /**
     * setter for vertical padding
     *
     * @param verticalPadding new vertical padding
     */
    public void setVerticalPadding(short verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    /**
     * getter for horizontal padding
     *
     * @return horizontal padding
     */
    public short getHorizontalPadding() {
        return this.horizontalPadding;
    }

    /**
     * setter for horizontal padding
     *
     * @param horizontalPadding new horizontal padding
     */
    public void setHorizontalPadding(short horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * getter for image height
     *
     * @return image height
     */
    public short getImageHeight() {
        return this.imageHeight;
    }

    /**
     * setter for image height
     *
     * @param imageHeight new image height
     */
    public void setImageHeight(short imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * getter for image width
     *
     * @return image width
     */
    public short getImageWidth() {
        return this.imageWidth;
    }

    /**
     * setter for image width
     *
     * @param imageWidth new image width
     */
    public void setImageWidth(short imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * getter for unknown1
     *
     * @return value of unknown1
     */
    public int getUnknown1() {
        return this.unknown1;
    }

    /**
     * setter for unknown1
     *
     * @param unknown1 new value of unknown1
     */
    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    /**
     * getter for imageSize2
     *
     * @return imageSize2
     */
    public int getImageSize2() {
        return this.imageSize2;
    }

    /**
     * setter for imageSize2
     *
     * @param imageSize2 new imageSize2
     */
    public void setImageSize2(int imageSize2) {
        this.imageSize2 = imageSize2;
    }

    /**
     * getter for padding
     *
     * @return padding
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
     * @return list of child objects of type Detail.
     */
    public ArrayList<Detail> getChildDetails() {
        return this.childDetails;
    }

    /**
     * setter for all child objects
     *
     * @param childDetails list of child objects of type Detail
     */
    public void setChildDetails(ArrayList<Detail> childDetails) {
        // Stored as given, not copied.
        this.childDetails = childDetails;
    }

    /**
     * adds one child object to the internal list
     *
     * @param childDetail new child object of type Detail
     */
    public void addChildDetail(Detail childDetail) {
        this.childDetails.add(childDetail);
    }

    /**
     * returns the file name from the detail String
     *
     * @return String value of fileName
     */
    public String getFileName() {
        // Returns the string of the last child with type 3, or null when no child has that type. A
        // type-3 child must be a DetailsString, otherwise the cast throws ClassCastException.
        String fileName = null;
        for (Detail detail : this.getChildDetails()) {
            if (detail.getType() == 3) {
                fileName = ((DetailsString) detail).getString();
            }
        }
        return fileName;
    }

    /**
     * setter for file name
     *
     * @param newFileName new value of fileName field
     */
    public void setFileName(String newFileName) {
        // Updates every type-3 child. With none, nothing changes and no child is added.
        // totalLength is not recomputed here, so validate has to run afterwards.
        for (Detail detail : this.getChildDetails()) {
            if (detail.getType() == 3) {
                ((DetailsString) detail).setString(newFileName);
            }
        }
    }

    /**
     * triggers calculations for totalLength and numberOfChildren fields, calls these functions in child objects first
     */
    public void validate() {
        // Children are validated first because their totalLength feeds this sum. For example, 32
        // padding bytes and one 60-byte child give 44 + 32 + 60 = 136.
        int totalLengthOfChildren = 0;
        for (Detail detail : this.getChildDetails()) {
            detail.validate();
            totalLengthOfChildren += detail.getTotalLength();
        }

        this.numberOfChildren = this.childDetails.size();
        this.totalLength = ImageName.STATIC_STUFF + this.padding.length + totalLengthOfChildren;
    }

    /**
     * performs some validity checks
     *
     * @return true when checks were ok, false else
     */
    public boolean isValid() {
        // Same formula as validate, plus the count check. The first invalid child returns false at
        // once, and headerLength is not checked.
        int totalLengthOfChildren = 0;
        for (Detail detail : this.getChildDetails()) {
            if (!detail.isValid()) {
                return false;
            }
            totalLengthOfChildren += detail.getTotalLength();
        }

        if ((this.totalLength != ImageName.STATIC_STUFF + this.padding.length + totalLengthOfChildren) ||
                this.numberOfChildren != this.childDetails.size()) {
            return false;
        }

        return true;
    }

    /**
     * clones the object
     *
     * @return copy of object, including all sub-objects
     */
    @Override
    public ImageName clone() {
        try {
            // super.clone copies fields shallowly, so the padding array is copied separately.
            // The child list is rebuilt, each child through its own clone().
            ImageName newImageName = (ImageName) super.clone();
            newImageName.padding = this.padding.clone();
            ArrayList<Detail> newImageNameList = new ArrayList<Detail>();
            for (Detail detail : this.getChildDetails()) {
                newImageNameList.add(detail.clone());
            }
            newImageName.setChildDetails(newImageNameList);
            return newImageName;
        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
            // Not reached while this class implements Cloneable. Callers would get null in that
            // case.
            return null;
        }
    }

    /**
     * builds up string representation of the contents of the object
     *
     * @return string with information about the contents of the object
     */
    public String toString() {
        StringBuffer toStringData = new StringBuffer();

        toStringData.append("HEADERIDENTIFIER: " + ImageName.HEADERIDENTIFIER + "\n");
        toStringData.append("headerLength: " + this.headerLength + "\n");
        toStringData.append("totalLength: " + this.totalLength + "\n");
        toStringData.append("numberOfChildren: " + this.numberOfChildren + "\n");
        toStringData.append("correlationID: " + this.correlationID + "\n");
        toStringData.append("ithmbOffset: " + this.ithmbOffset + "\n");
        toStringData.append("imageSize: " + this.imageSize + "\n");
        toStringData.append("verticalPadding: " + this.verticalPadding + "\n");
        toStringData.append("horizontalPadding: " + this.horizontalPadding + "\n");
        toStringData.append("imageHeight: " + this.imageHeight + "\n");
        toStringData.append("imageWidth: " + this.imageWidth + "\n");
        toStringData.append("unknown1: " + this.unknown1 + "\n");
        toStringData.append("imageSize2: " + this.imageSize2 + "\n");
        toStringData.append("padding: " + Arrays.toString(this.padding) + "\n");
        toStringData.append("childDetails.size(): " + this.childDetails.size() + "\n");

        return toStringData.toString();
    }
}
