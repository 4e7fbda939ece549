package com.norvazo.csjlabellib.logging;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public final class LabelStyle
{
  
    public int style;
 
    public int fontSize;
    
    public int widthScale;
  
    public int heightScale;

    
    public int resolution;
   
    public Bitmap bitmap;

        /**
         * All fields are public, so callers may overwrite them after construction. bitmap stays
         * null until a caller assigns one.
         */
        public LabelStyle()
        {
            this.typeface = Typeface.DEFAULT;
            this.style = 0;
            this.fontSize = 12;
            this.widthScale = 100;
            this.heightScale = 100;
            this.resolution = 203;
            this.bitmap = null;
        }
    public Typeface typeface;
}
