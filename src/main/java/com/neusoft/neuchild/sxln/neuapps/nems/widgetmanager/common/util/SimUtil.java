package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

/**
 * SIM operator data used to build APN entries.
 */
public class SimUtil {

	/**
	 * Operator numeric (MCC + MNC, e.g. "46000") split into its parts.
	 */
	public static class SimInfo {
		private final String m_sNumeric;

		public SimInfo(String sNumeric) {
			m_sNumeric = sNumeric;
		}

		public String getNumeric() {
			return m_sNumeric;
		}

		// MCC is always the first 3 digits
		public String getMcc() {
			return (m_sNumeric != null && m_sNumeric.length() >= 3) ? m_sNumeric.substring(0, 3) : null;
		}

		public String getMnc() {
			return (m_sNumeric != null && m_sNumeric.length() > 3) ? m_sNumeric.substring(3) : null;
		}
	}
}
