package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Specific class to render iTunesDB content in a flat (multi-column) manner
 * 
 * 
 */
public class ITunesDBFlatExplorerCellRenderer implements TableCellRenderer {

	/**
	 * A new component is built on every call. ModelDataSet values draw as a check box, and
	 * everything else draws as a label.
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable source, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		JCheckBox checkBox = null;
		JLabel jLabel = null;
		if (value instanceof ModelDataSet) {
			checkBox = new JCheckBox();

			if (isSelected) {
				checkBox.setBackground(UIManager.getColor("activeCaption"));
				checkBox.setOpaque(true);
			}
			// even row numbers->make other background color
			else if (row % 2 == 0) {
				// An alpha of 80 out of 255 gives about 31% opacity, so the stripe on even rows
				// stays faint.
				checkBox.setBackground(new Color(237, 243, 254, 80));
				checkBox.setOpaque(true);
			}
			else {
				checkBox.setOpaque(false);
			}
			// set selected if the node is checked selected
			if (((ModelDataSet) value).isSelected()) {
				checkBox.setSelected(true);
			}
			return checkBox;
		}
		else {
			jLabel = new JLabel(String.valueOf(value));
			if (isSelected) {
				jLabel.setBackground(UIManager.getColor("activeCaption"));
				jLabel.setOpaque(true);
			}
			else if (row % 2 == 0) {
				jLabel.setBackground(new Color(237, 243, 254, 80));
				jLabel.setOpaque(true);
			}
			else {
				jLabel.setOpaque(false);
			}
			// The colour comes from column 0 of the same view row, so a whole row turns red, not
			// just one cell.
			jLabel.setForeground(getForegroundForObject(source.getValueAt(row, 0)));
			return jLabel;
		}
	}

	/**
	 * Returns the foreground colour to use for this object
	 * 
	 * @param object
	 * @return Red for Tracks with userID != 0, black otherwise
	 */
	private Color getForegroundForObject(final Object object) {
		if (object instanceof Track) {
			Track track = (Track) object;
			
			if (track.getUserID() != 0) {
				
				return Color.RED;
			}
		}
		return Color.BLACK;
	}
}
