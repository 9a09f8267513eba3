/*
 * Splits "name: value" header lines and looks up one value, matching the name case-insensitively,
 * in a raw response body.
 */
package app.core;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

public final class KeyValueLine
{
    public String name;
    public String value;
 
   /**
    * Splits at the first colon and trims both halves, so "a : b:c" gives name "a" and value "b:c".
    * With no colon, both stay empty.
    */
   public KeyValueLine(String source)
   {
       name = "";
       value = "";
       int itemp = source.indexOf(':');
       if (itemp < 0 ) return;
           String tempname = source.substring(0, itemp);
           String tempvalue = source.substring(itemp + 1);
            name = tempname.trim();
            value = tempvalue.trim();
   }
   /**
    * Decodes the bytes with the platform default charset and scans lines until the first empty
    * line or the end of the text. Returns the first matching value, or an empty string when
    * nothing matches.
    */
   public static final String findValue(byte[] response, String name)
   {
       String text = new String(response);
       StringReader sr = new StringReader(text);
       LineNumberReader reader = new LineNumberReader(sr);
        String line = "";
       String response_value = "";
        name = name.toUpperCase();
       try
       {
           while (  (line = reader.readLine())!= null  && (line.length()>0)  )
           {
              KeyValueLine lineset = new KeyValueLine(line);
               if (lineset.name == null || lineset.name.length() <= 0) continue;
               if ( lineset.name.toUpperCase().equals(name)) { response_value = lineset.value;break; }
           }
       }
       catch (IOException ex) { ConsoleLogger.logException(ex); }
       return response_value;
   } 

   public KeyValueLine() {}
}
