/*
 * Collects the distinct attribute names for one item and renders them as the item followed by a
 * comma-separated list in parentheses.
 */
package com.welnodor.iqtcp.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IqItemAttribute {
   public IqItemAttribute(String item) {
      this.item = item;
   }

   public void addAttribute(String attr) {
      // A repeated attribute is ignored, so each appears once in the output.
      if (!this.map.containsKey(attr)) {
         this.map.put(attr, attr);
      }
   }

   /**
    * Attribute order follows HashMap iteration, not insertion order; with no attributes the result
    * is the item followed by "()".
    */
   public String toString() {
      StringBuffer sb = new StringBuffer(this.item);
      sb.append("(");
      boolean needsComma = false;
      Iterator<Map.Entry<String, String>> iterator = this.map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, String> entry = iterator.next();
         if (needsComma) {
            sb.append(",");
         }

         sb.append(entry.getValue());
         needsComma = true;
      }

      sb.append(")");
      return sb.toString();
   }

   private String item = "";
   private HashMap<String, String> map = new HashMap<>();
}
