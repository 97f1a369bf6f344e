package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.util.Arrays;

/**
 * Class to represent mhsd.
 */
public class List {

    private static final String HEADERIDENTIFIER = "mhsd";
    /**
     * Size of the fixed part of the mhsd header. validate derives headerLength from it plus the
     * padding length.
     */
    private static final int STATIC_STUFF = 16;
    private int headerLength = 96;
    private int totalLength;
    private int type;
    private ImageList imageList;
    private AlbumList albumList;
    private FileList fileList;
    /**
     * headerLength is initialized earlier in textual order, so this starts at 96 - 16 = 80 bytes.
     */
    private byte[] padding = new byte[this.headerLength - List.STATIC_STUFF];

    /**
     * Getter for headerIdentifier.
     *
     * @return String for headerIdentifier
     */
    public String getHeaderIdentifier() {
        return List.HEADERIDENTIFIER;
    }

    /**
     * Getter for headerLength.
     *
     * @return length of header
     */
    public int getHeaderLength() {
        return this.headerLength;
    }

    /**
     * Setter for headerLength.
     *
     * @param headerLength new header length for header
     */
    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    /**
     * Getter for type.
     *
     * @return type of section
     */
    public int getType() {
        return this.type;
    }

    /**
     * Setter for type.
     *
     * @param type new type for section
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Getter for padding.
     *
     * @return padding bytes
     */
    public byte[] getPadding() {
        return this.padding;
    }

    /**
     * Setter for padding.
     *
     * @param padding new padding bytes
     */
    public void setPadding(byte[] padding) {
        // Copies the argument so the caller's array stays separate. A null argument throws
        // NullPointerException.
        byte[] newPadding = new byte[padding.length];
        System.arraycopy(padding, 0, newPadding, 0, padding.length);
        this.padding = newPadding;
    }

    /**
     * getter for total length field
     *
     * @return total length of object, including all sub-objects
     */
    public int getTotalLength() {
        return this.totalLength;
    }

    /**
     * setter for total length field
     *
     * @param totalLength new total length
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * Getter for ImageList.
     *
     * @return ImageList
     */
    public ImageList getArtworkDBImageList() {
        return this.imageList;
    }

    /**
     * Setter for ImageList.
     *
     * @param imageList new ImageList
     */
    public void setArtworkDBImageList(ImageList imageList) {
        this.imageList = imageList;
    }

    /**
     * Getter for AlbumList.
     *
     * @return AlbumList
     */
    public AlbumList getArtworkDBAlbumList() {
        return this.albumList;
    }

    /**
     * Setter for AlbumList.
     *
     * @param albumList new AlbumList
     */
    public void setArtworkDBAlbumList(AlbumList albumList) {
        this.albumList = albumList;
    }

    /**
     * Getter for FileList.
     *
     * @return FileList
     */
    public FileList getArtworkDBFileList() {
        return this.fileList;
    }

    /**
     * Setter for FileList.
     *
     * @param fileList new FileList
     */
    public void setArtworkDBFileList(FileList fileList) {
        this.fileList = fileList;
    }

    /**
     * Calculates total lengths and triggers all childs.
     */
    public void validate() {
        // Sums only the sections that are set, so a null section adds nothing. For the album list
        // only its headerLength is added. For the image and file lists, their items' totalLength
        // is added as well.
        int totalLengthOfChildren = 0;
        if (this.imageList != null) {
            this.imageList.validate();
            // Item lengths are read after imageList.validate has run, so they reflect the current
            // children.
            for (ImageItem imageItem : this.imageList.getImageItems()) {
                totalLengthOfChildren += imageItem.getTotalLength();
            }
            totalLengthOfChildren += this.imageList.getHeaderLength();
        }
        if (this.albumList != null) {
            this.albumList.validate();
            totalLengthOfChildren += this.albumList.getHeaderLength();
        }
        if (this.fileList != null) {
            this.fileList.validate();
            for (FileItem fileItem : this.fileList.getFileItems()) {
                totalLengthOfChildren += fileItem.getTotalLength();
            }
            totalLengthOfChildren += this.fileList.getHeaderLength();
        }
        // Must run before the next line, which reads headerLength. For example, 80 padding bytes
        // give a header of 96, and an image list header of 92 with one 312-byte item then gives 92
        // + 312 + 96 = 500.
        this.setHeaderLength(List.STATIC_STUFF + this.padding.length);
        this.setTotalLength(totalLengthOfChildren + this.headerLength);
    }

    /**
     * Method to check for valid data.
     *
     * @return true, when all checks were ok, otherwise false
     */
    public boolean isValid() {
        // Any failing section or item returns false at once. The sum is then built exactly as in
        // validate.
        int totalLengthOfChildren = 0;
        if (this.imageList != null) {
            if (!this.imageList.isValid()) {
                return false;
            }
            for (ImageItem imageItem : this.imageList.getImageItems()) {
                if (!imageItem.isValid()) {
                    return false;
                }
                totalLengthOfChildren += imageItem.getTotalLength();
            }
            totalLengthOfChildren += this.imageList.getHeaderLength();
        }
        if (this.albumList != null) {
            if (!this.albumList.isValid()) {
                return false;
            }
            totalLengthOfChildren += this.albumList.getHeaderLength();
        }
        if (this.fileList != null) {
            if (!this.fileList.isValid()) {
                return false;
            }
            for (FileItem fileItem : this.fileList.getFileItems()) {
                if (!fileItem.isValid()) {
                    return false;
                }
                totalLengthOfChildren += fileItem.getTotalLength();
            }
            totalLengthOfChildren += this.fileList.getHeaderLength();
        }
        // Both the stored totalLength and the stored headerLength must match what validate would
        // compute.
        if (this.totalLength != totalLengthOfChildren + this.headerLength ||
                this.headerLength != List.STATIC_STUFF + this.padding.length) {
            return false;
        }
        return true;
    }

    /**
     * Builds up string representation of internal object for debugging purposes.
     *
     * @return string with data from internal object
     */
    public String toString() {
        StringBuffer toStringData = new StringBuffer();
        toStringData.append("HEADERIDENTIFIER: " + List.HEADERIDENTIFIER + "\n");
        toStringData.append("headerLength: " + this.headerLength + "\n");
        toStringData.append("totalLength: " + this.totalLength + "\n");
        toStringData.append("type: " + this.type + "\n");
        // Reports only whether an image list is set. The album and file lists are not shown.
        toStringData.append("imageList not null?: " + (this.imageList != null) + "\n");
        toStringData.append("padding: " + Arrays.toString(this.padding) + "\n");
        return toStringData.toString();
    }
}
