/*
 * Static helpers for the IQ protocol, with no shared state. Outgoing helpers build byte packets
 * for point writes and clock sync, joining item lists and setting a parity bit. Incoming helpers
 * strip that bit and decode device bitmaps, values and hex characters. pointWriteFormat and
 * getSynchClock share one framing: when the device has a pin, byte 30, the encoded pin from
 * encryptPin and one or two backslashes come before the text.
 */
package com.welnodor.iqtcp.util;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.messages.IqOutputStream;
import com.welnodor.iqtcp.point.BIqProxyExt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;

public class IqUtil {
   /**
    * Byte values of the characters '0' to '9' and 'A' to 'F', used by iqChar to read hex digits.
    */
   public static final byte ASCII_ZERO = 48;
   public static final byte ASCII_ONE = 49;
   public static final byte ASCII_TWO = 50;
   public static final byte ASCII_THREE = 51;
   public static final byte ASCII_FOUR = 52;
   public static final byte ASCII_FIVE = 53;
   public static final byte ASCII_SIX = 54;
   public static final byte ASCII_SEVEN = 55;
   public static final byte ASCII_EIGHT = 56;
   public static final byte ASCII_NINE = 57;
   public static final byte ASCII_A = 65;
   public static final byte ASCII_B = 66;
   public static final byte ASCII_C = 67;
   public static final byte ASCII_D = 68;
   public static final byte ASCII_E = 69;
   public static final byte ASCII_F = 70;

   protected static String getItem(BIqProxyExt pExt) {
      // Takes the text before the first "(", so "A(x)" gives "A". An item without "(" makes
      // substring throw.
      return pExt.getItem().substring(0, pExt.getItem().indexOf("("));
   }

   protected static String getAttribute(BIqProxyExt pExt) {
      // Takes the text between the first "(" and the last ")", so "A(f(1))" gives "f(1)". Both
      // brackets are required, or substring throws.
      return pExt.getItem().substring(pExt.getItem().indexOf("(") + 1, pExt.getItem().lastIndexOf(")"));
   }

   public static final int trimOddResponse(int value) {
      // Keeps the low seven bits, dropping the parity bit set by trimOddTransmit; 0xC1 becomes
      // 0x41.
      return value & 127;
   }

   // Sets the high bit of each byte so that the byte has odd parity.
   public static final void trimOddTransmit(byte[] bytes) {
      // The array is changed in place.
      for (int j = 0; j < bytes.length; ++j) {
         // evenBits starts true and flips for each set bit among the low seven, so it ends true
         // when that count is even. For example, 0x41 has two set bits and becomes 0xC1, while
         // 0x43 has three and is unchanged.
         boolean evenBits = true;
         if ((bytes[j] & 1) == 1) {
            evenBits = !evenBits;
         }

         if ((bytes[j] & 2) == 2) {
            evenBits = !evenBits;
         }

         if ((bytes[j] & 4) == 4) {
            evenBits = !evenBits;
         }

         if ((bytes[j] & 8) == 8) {
            evenBits = !evenBits;
         }

         if ((bytes[j] & 16) == 16) {
            evenBits = !evenBits;
         }

         if ((bytes[j] & 32) == 32) {
            evenBits = !evenBits;
         }

         if ((bytes[j] & 64) == 64) {
            evenBits = !evenBits;
         }

         if (evenBits) {
            bytes[j] |= 128;
         }
      }
   }

   // Decodes a 32 hex digit bitmap into the list of set device addresses.
   public static BInteger[] decodeDeviceAddress(String value) {
      // Pair k covers addresses 8k to 8k+7, lowest bit first; "01" in the first pair gives 0 and
      // "80" in the second gives 15. Any length but 32 returns null, and a non-hex pair throws
      // NumberFormatException.
      if (value.length() == 32) {
         Array<BInteger> array = new Array<>(BInteger.class);
         int base = 0;
         int end = 0;

         for (int pair = 0; pair < 16; ++pair) {
            int start = end;
            end += 2;
            String hex = value.substring(start, end);
            int bits = Integer.parseInt(hex, 16);
            if ((bits & 1) == 1) {
               array.add(BInteger.make(base));
            }

            if ((bits & 2) == 2) {
               array.add(BInteger.make(base + 1));
            }

            if ((bits & 4) == 4) {
               array.add(BInteger.make(base + 2));
            }

            if ((bits & 8) == 8) {
               array.add(BInteger.make(base + 3));
            }

            if ((bits & 16) == 16) {
               array.add(BInteger.make(base + 4));
            }

            if ((bits & 32) == 32) {
               array.add(BInteger.make(base + 5));
            }

            if ((bits & 64) == 64) {
               array.add(BInteger.make(base + 6));
            }

            if ((bits & 128) == 128) {
               array.add(BInteger.make(base + 7));
            }

            base += 8;
         }

         return (BInteger[])array.trim();
      } else {
         return null;
      }
   }

   public static String decodeModel(int deviceModel) {
      // Maps a device model code to a name, returning "Unknown" for any code not listed.
      switch (deviceModel) {
         case 33:
            return "Supervisor";
         case 35:
            return "AccessController";
         case 36:
            return "Trendx";
         case 37:
            return "TrendCommsComponent";
         case 49:
            return "Iq150v2";
         case 50:
            return "Iq150v3";
         case 51:
            return "Iq151";
         case 52:
            return "Iq131";
         case 53:
            return "Iq111";
         case 54:
            return "Iq10x";
         case 55:
            return "Iq9x";
         case 56:
            return "Iq7x";
         case 57:
            return "Fnc";
         case 58:
            return "Iq2xx";
         case 59:
            return "IqLon";
         case 60:
            return "IqEco";
         case 65:
            return "Anc";
         case 67:
            return "Cnc";
         case 68:
            return "OemZ";
         case 69:
            return "OemV";
         case 70:
            return "TonicHost";
         case 71:
            return "TonicIq";
         case 73:
            return "Einc";
         case 77:
            return "Mnc";
         case 80:
            return "Pnc";
         case 84:
            return "TrendTool";
         case 88:
            return "Xnc";
         case 90:
            return "NonTrendSupervisor";
         case 97:
            return "Supervisor921";
         case 101:
            return "Supervisor951";
         case 106:
            return "Supervisor940";
         case 107:
            return "Supervisor9431";
         case 108:
            return "Supervisor94311";
         case 109:
            return "Supervisor942";
         case 110:
            return "Supervisor945";
         case 111:
            return "Ndp";
         case 112:
            return "Gdp";
         case 113:
            return "Iq3";
         case 118:
            return "IqView";
         default:
            return "Unknown";
      }
   }

   /**
    * Accepts only five-digit ports and returns the last three digits as a number; 10001 gives 1
    * and 8080 gives -1. Negative ports fail the length test unless they have five characters with
    * the sign.
    */
   public static int getCncPort(int port) {
      try {
         String portText = String.valueOf(port);
         if (portText.length() != 5) {
            return -1;
         } else {
            String suffix = portText.substring(2, portText.length());
            return Integer.parseInt(suffix);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
   }

   /**
    * Joins the full item strings in input order, separated by commas. count must not exceed the
    * array length, and a count of 0 gives an empty array; bytes use the platform default charset.
    */
   public static byte[] compressData(BIqProxyExt[] proxyExts, int count) {
      StringBuffer sb = new StringBuffer();

      for (int j = 0; j < count; ++j) {
         sb.append(proxyExts[j].getItem());
         if (j != count - 1) {
            sb.append(",");
         }
      }

      return sb.toString().getBytes();
   }

   // Groups the attributes of each item, e.g. "A(x,y),B(z)".
   public static byte[] compressDataV2(BIqProxyExt[] proxyExts, int count) {
      // Items and their attributes both come out in HashMap order, so the output order can differ
      // from the input order.
      HashMap<String, IqItemAttribute> map = new HashMap<>();

      for (int i = 0; i < count; ++i) {
         BIqProxyExt proxyExt = proxyExts[i];
         String item = proxyExt.getItemName();
         String attr = proxyExt.getAttribute();

         IqItemAttribute point = map.get(item);
         if (point == null) {
            point = new IqItemAttribute(item);
            map.put(item, point);
         }

         if (point != null) {
            point.addAttribute(attr);
         }
      }

      StringBuffer sb = new StringBuffer();
      boolean needsComma = false;
      Iterator<Map.Entry<String, IqItemAttribute>> iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, IqItemAttribute> entry = iterator.next();
         if (needsComma) {
            sb.append(",");
         }

         sb.append(entry.getValue().toString());
         needsComma = true;
      }

      return sb.toString().getBytes();
   }

   public static byte[] pointWriteFormat(BIqProxyExt proxyExt, BStatusValue value) {
      String item = proxyExt.getItemName();
      String attr = proxyExt.getAttribute();

      String pin = proxyExt.getIqDevice().getPinCode();
      IqOutputStream out = new IqOutputStream();
      if (pin.length() > 0) {
         out.write(30);
         out.writeString(encryptPin(TextUtil.padZeros(pin, 4)));
         out.write('\\');
         // Device code 116 gets a second backslash after the pin.
         if (proxyExt.getIqDevice().getDeviceCode() == 116) {
            out.write('\\');
         }
      }

      StringBuffer sb = new StringBuffer(item);
      String resVal = "";
      if (value instanceof BStatusBoolean) {
         boolean b = ((BStatusBoolean)value).getValue();
         resVal = b ? "I" : "O";
      } else if (value instanceof BStatusNumeric) {
         float f = (float)((BStatusNumeric)value).getValue();
         resVal = "" + f;
      } else if (value instanceof BStatusEnum) {
         int ordinal = ((BStatusEnum)value).getValue().getOrdinal();
         resVal = "" + ordinal;
      } else if (value instanceof BStatusString) {
         resVal = '"' + ((BStatusString)value).getValue() + '"';
      }

      sb.append("(").append(attr).append("=").append(resVal).append(")");

      out.writeString(sb.toString());
      return out.toByteArray();
   }

   public static boolean decodeBooleanValue(String value) {
      // Matching is exact and case-sensitive; any other text, including "0" or "true", is false.
      return value.equals("I") || value.equals("1") || value.equals("Inverter") || value.equals("TRUE");
   }

   public static double decodeFloatValue(String value) {
      // "inv" and "nul" read as 0.0. Other text is parsed as a float, so it keeps only float
      // precision and non-numeric text throws NumberFormatException.
      return !value.equals("inv") && !value.equals("nul") ? Float.valueOf(value) : 0.0D;
   }

   public static BDynamicEnum decodeEnumValue(String value) {
      // Only "inv" maps to ordinal 0; every other string must parse as an integer or
      // NumberFormatException is thrown.
      return value.equals("inv") ? BDynamicEnum.make(0) : BDynamicEnum.make(Integer.parseInt(value));
   }

   // Encodes a numeric pin into the six hex digit form the controller expects.
   public static String encryptPin(String password) {
      int length = password.length();
      int weightedSum = 0;
      int positionSum = 0;
      int digitSum = 0;
      int lengthCode = 0;

      for (int pos = 0; pos < length; ++pos) {
         // Worked example for "1234": weightedSum = 4+6+6+4 = 20, positionSum = 1+4+9+16 = 30,
         // digitSum = 10, and lengthCode ends at 14, giving "FEF4CA". A non digit character throws
         // NumberFormatException.
         int weight = length - pos;
         int digit = Integer.parseInt(password.substring(pos, pos + 1));
         weightedSum += weight * digit;
         positionSum += (pos + 1) * digit;
         digitSum += digit;
         // lengthCode depends only on the pin length, not on its digits.
         lengthCode = (lengthCode + (pos + 1) * 3) % 16;
      }

      // Each output pair is a high and low hex digit of one sum. The high digits of the position
      // and weighted sums are offset by lengthCode, and the digit sum's high digit is offset by
      // three times the length.
      StringBuffer sb = new StringBuffer(Integer.toHexString((lengthCode + positionSum / 16) % 16));
      sb.append(Integer.toHexString(positionSum % 16));
      sb.append(Integer.toHexString((lengthCode + weightedSum / 16) % 16));
      sb.append(Integer.toHexString(weightedSum % 16));
      sb.append(Integer.toHexString((length * 3 + digitSum / 16) % 16));
      sb.append(Integer.toHexString(digitSum % 16));
      return sb.toString().toUpperCase();
   }

   public static byte[] getSynchClock(BIqDevice device) {
      String pin = device.getPinCode();
      IqOutputStream out = new IqOutputStream();
      if (pin.length() > 0) {
         pin = TextUtil.padZeros(pin, 4);
         out.write(30);
         out.writeString(encryptPin(pin));
         out.write('\\');
         if (device.getDeviceCode() == 116) {
            out.write('\\');
         }
      }

      // Uses the station's current local time; numbers are not zero-padded, so hour 9 is sent as
      // "9".
      BAbsTime absTime = BAbsTime.now();
      StringBuffer sb = new StringBuffer();
      sb.append("T");
      // Device code 116 gets the command letter "T1" instead of "T".
      if (device.getDeviceCode() == 116) {
         sb.append("1");
      }

      sb.append("(H=");
      sb.append(absTime.getHour());
      sb.append(",N=");
      sb.append(absTime.getMinute());
      sb.append(",D=");
      sb.append(absTime.getDay());
      sb.append(",M=");
      sb.append(absTime.getMonth().getMonthOfYear());
      sb.append(",Y=");
      // Drops the first two characters of the year, leaving its last two digits.
      sb.append(String.valueOf(absTime.getYear()).substring(2));
      sb.append(",W=");
      int week = absTime.getWeekday().getOrdinal();
      // BWeekday ordinal 0 (Sunday) is sent as 7, so the days run 1 to 7 from Monday.
      if (week == 0) {
         week = 7;
      }

      sb.append(week);
      sb.append(")");
      out.writeString(sb.toString());
      return out.toByteArray();
   }

   public static int iqCharToInt(byte[] bytes) {
      return iqCharToInt(bytes, 0, 2);
   }

   /**
    * Reads len characters from off as big-endian hex; "1F" gives 1*16+15 = 31. off+len must be
    * within the array, or it throws ArrayIndexOutOfBoundsException.
    */
   public static int iqCharToInt(byte[] bytes, int off, int len) {
      int num = 0;
      int last = off + len;

      for (int i = off; i < last; ++i) {
         num *= 16;
         num += iqChar(bytes[i]);
      }

      return num;
   }

   private static int iqChar(byte b) {
      if (b >= ASCII_ZERO && b <= ASCII_NINE) {
         return b - ASCII_ZERO;
      } else {
         // Only uppercase A to F count as 10 to 15; lowercase letters and any other byte read as 0
         // without error.
         return b >= ASCII_A && b <= ASCII_F ? b - ASCII_A + 10 : 0;
      }
   }
}
