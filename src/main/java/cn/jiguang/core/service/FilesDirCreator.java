/*
 * Thread that makes sure a fixed subdirectory exists under the app's internal files directory;
 * ComponentManager.createFilesDirAsync starts it so the disk work stays off the caller's thread.
 */
package cn.jiguang.core.service;

import android.content.Context;

import java.io.File;

final class FilesDirCreator extends Thread {
   private static final String dirName;
   final Context context;

   FilesDirCreator(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      File filesDir = this.context.getFilesDir();
      // A null files directory is skipped without error.
      if(filesDir != null) {
         File dir = new File(filesDir, dirName);
         if(!dir.exists()) {
            // The mkdirs result is ignored, so a failed create is not reported.
            dir.mkdirs();
         }
      }

   }

   static {
      // XOR-decoded with a repeating five-value key
      char[] chars = "".toCharArray();
      int pos = 0;
      do {
         int key;
         switch(pos % 5) {
         case 0:
            key = 101;
            break;
         case 1:
            key = 76;
            break;
         case 2:
            key = 31;
            break;
         case 3:
            key = 50;
            break;
         default:
            key = 71;
         }

         chars[pos] = (char)(chars[pos] ^ key);
         pos++;
      } while(pos < chars.length);

      // Computed once when the class loads and shared by every instance.
      dirName = new String(chars).intern();
   }
}
