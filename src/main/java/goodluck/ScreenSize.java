/*
 * Immutable width and height pair with no setters, in the units its caller supplies; the
 * no-argument form gives 0 by 0. UiCompat fills it in pixels from a Display.
 */
package goodluck;

import android.graphics.Point;

public class ScreenSize
{
    private int width;
    private int height;

    
    
    public ScreenSize()
    {
        this(0,0);
    }
    
    
    public ScreenSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
    
    
    public ScreenSize(Point pt)
    {
        this.width = pt.x;
        this.height = pt.y;
    }


    public int getHeight()
    {
        return height;
    }

    
    public int getWidth()
    {
        return width;
    }
    

}
