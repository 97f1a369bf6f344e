package com.daldalin.bitterfeld.ipod.utils;

import java.awt.image.BufferedImage;

/**
 * One album art format of an iPod: the correlation ID the ArtworkDB names it by, the size the
 * images are rendered in and the pixel format. The model table of {@link IPodModelInformation}
 * gives the pixel format as a hex four-character code (e.g. "4C353635" = "L565"), SysInfoExtended
 * gives the same code as a decimal integer (e.g. "1278555701").
 */
public class AlbumArtFormat {
	
	private int formatID = 0;
	private int renderWidth = 0;
	private int renderHeight = 0;
	private String pixelFormat = "";
	private boolean interleaced = false;
	private int colorAdjustment = 0;
	private float gammaAdjustment = 0.0f;
	private boolean crop = false;
	private boolean alignRowBytes = false;
	private String backColor = "";
	private int associatedFormat = 0;
	/** 0 means the rows are not padded. */
	private int rowBytesAlignment = 0;
	/** 1 means the pixels are stored in scrambled quadrant order. */
	private int pixelOrder = 0;
	
	public AlbumArtFormat() {
	}
	
	public AlbumArtFormat(int formatID, int renderWidth, int renderHeight, String pixelFormat) {
		this.formatID = formatID;
		this.renderWidth = renderWidth;
		this.renderHeight = renderHeight;
		this.pixelFormat = pixelFormat;
	}
	
	/**
	 * Returns the <code>BufferedImage</code> type for the pixel format: TYPE_USHORT_555_RGB for a
	 * "…555" code, TYPE_USHORT_565_RGB otherwise. Both are unsigned-short types, as
	 * ArtworkDBManager needs.
	 * 
	 * @return the image type
	 */
	public int getImageFormat() {
		if (getPixelFormatCode().endsWith("555")) {
			return BufferedImage.TYPE_USHORT_555_RGB;
		}
		return BufferedImage.TYPE_USHORT_565_RGB;
	}
	
	/**
	 * The pixel format as its four characters, e.g. "L565", from the hex or the decimal form.
	 */
	private String getPixelFormatCode() {
		if (pixelFormat == null) return "";
		String value = pixelFormat.trim();
		long code;
		try {
			if (value.length() == 8) {
				code = Long.parseLong(value, 16);
			} else {
				code = Long.parseLong(value);
			}
		} catch (NumberFormatException e) {
			return value;
		}
		StringBuilder chars = new StringBuilder();
		for (int shift = 24; shift >= 0; shift -= 8) {
			chars.append((char) ((code >> shift) & 0xff));
		}
		return chars.toString();
	}

	public int getFormatID() {
		return formatID;
	}

	public void setFormatID(int formatID) {
		this.formatID = formatID;
	}

	public int getRenderWidth() {
		return renderWidth;
	}

	public void setRenderWidth(int renderWidth) {
		this.renderWidth = renderWidth;
	}

	public int getRenderHeight() {
		return renderHeight;
	}

	public void setRenderHeight(int renderHeight) {
		this.renderHeight = renderHeight;
	}

	public String getPixelFormat() {
		return pixelFormat;
	}

	public void setPixelFormat(String pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	public void setInterleaced(boolean interleaced) {
		this.interleaced = interleaced;
	}

	public void setColorAdjustment(int colorAdjustment) {
		this.colorAdjustment = colorAdjustment;
	}

	public void setGammaAdjustment(float gammaAdjustment) {
		this.gammaAdjustment = gammaAdjustment;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void setAlignRowBytes(boolean alignRowBytes) {
		this.alignRowBytes = alignRowBytes;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public void setAssociatedFormat(int associatedFormat) {
		this.associatedFormat = associatedFormat;
	}

	public int getRowBytesAlignment() {
		return rowBytesAlignment;
	}

	public void setRowBytesAlignment(int rowBytesAlignment) {
		this.rowBytesAlignment = rowBytesAlignment;
	}

	public int getPixelOrder() {
		return pixelOrder;
	}

	public void setPixelOrder(int pixelOrder) {
		this.pixelOrder = pixelOrder;
	}
}
