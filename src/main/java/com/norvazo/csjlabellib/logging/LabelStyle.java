package com.norvazo.csjlabellib.logging;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public final class LabelStyle
{
  
    public int alignment;
 
    public int fontSize;
    
    public int horizontalDensity;
  
    public int verticalDensity;

    
    public int resolution;
   
    public Bitmap image;

        /**
         * All fields are public, so callers may overwrite them after construction. image stays
         * null until a caller assigns one.
         */
        public LabelStyle()
        {
            this.typeface = Typeface.DEFAULT;
            this.alignment = 0;
            this.fontSize = 12;
            this.horizontalDensity = 100;
            this.verticalDensity = 100;
            this.resolution = 203;
            this.image = null;
        }
    public Typeface typeface;
}
