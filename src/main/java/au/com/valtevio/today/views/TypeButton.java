/*
 * Draws a round button of fixed pixel size in one of two styles picked at construction: a filled
 * disc with a curved stroke and a triangular arrowhead, or a disc with a check-mark outline. The
 * three-argument constructor derives all the geometry from size. onMeasure forces a size-by-size
 * square, and onDraw reuses one Paint and one Path for the chosen style. With the one-argument
 * constructor, type and size stay zero, so the view measures 0×0 and onDraw draws nothing.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class TypeButton extends View
{
    /**
     * These values are compared against type in onDraw; any other value skips both drawing
     * branches.
     */
    public static final int TYPE_CIRCLE_ARROW = 1;
    public static final int TYPE_CHECK_MARK = 2;
    private Paint paint;
    private int type;
    private int size;
    private float radius;
    private float centerX;
    private float centerY;
    private float strokeWidth;
    private float arrowSize;
    private Path path;
    private RectF arcBounds;
    
    public TypeButton(Context context)
    {
        super(context);
    }

    public TypeButton(Context context,int type,int size)
    {
        super(context);
        this.type=type;
        this.size=size;
        // Worked example with size 120: radius 60, centre (60,60), strokeWidth 2.4, arrowSize 10.
        this.radius=size/2.0f;
        this.centerX=this.radius;
        this.centerY=this.centerX;
        this.paint=new Paint();
        this.path=new Path();
        this.strokeWidth=size/50.0f;
        this.arrowSize=this.size/12.0f;
        // The box spans centerX to centerX+2·arrowSize across and centerY±arrowSize down, so it
        // holds a circle of radius arrowSize centred at (centerX+arrowSize, centerY); for size 120
        // it is (60,50,80,70).
        this.arcBounds=new RectF(this.centerX,this.centerY-this.arrowSize,this.centerX+2*this.arrowSize,this.centerY+this.arrowSize);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs from the parent are ignored and the constructor's size wins;
        // setMeasuredDimension must still be called after super, or super's result would stand.
        int size = this.size;
        setMeasuredDimension(size,size);
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        if(this.type==TYPE_CIRCLE_ARROW)
        {
            this.paint.setAntiAlias(true);
            this.paint.setColor(0xEEDCDCDC);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.centerX,this.centerY,this.radius,this.paint);
        
            this.paint.setColor(0xFF000000);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            // The stroke starts just left of centre at the arc box's bottom edge and runs right to
            // the arc's bottom point. arcTo from 90° with a -180° sweep turns up through the right
            // side to the top point, and the last line runs left to centerX-arrowSize.
            this.path.reset();
            this.path.moveTo(this.centerX-arrowSize/7.0f,this.centerY+arrowSize);
            this.path.lineTo(this.centerX+arrowSize,this.centerY+arrowSize); 
            this.path.arcTo(this.arcBounds,90.0f,-180.0f);
            this.path.lineTo(this.centerX-arrowSize,this.centerY-arrowSize);
            canvas.drawPath(this.path, paint);
        
            // The path is reset so the arrowhead is filled as its own triangle at the left end of
            // the top stroke: (cx-a, cy-1.5a), (cx-a, cy-a/2.3), (cx-1.6a, cy-a).
            this.paint.setStyle(Paint.Style.FILL);
            this.path.reset();   
            this.path.moveTo(centerX - arrowSize, (float) (centerY - (arrowSize * 1.5)));
            this.path.lineTo(centerX - arrowSize, (float) (centerY - (arrowSize / 2.3)));        
            this.path.lineTo((float) (centerX - (arrowSize * 1.6)), centerY - arrowSize);     
            this.path.close();
            canvas.drawPath(this.path, paint);
        }
        if(this.type==TYPE_CHECK_MARK)
        {
            this.paint.setAntiAlias(true);
            this.paint.setColor(0xFFFFFFFF);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(this.centerX,this.centerY,this.radius,this.paint);
            
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(0xFF00CC00);
            this.paint.setStrokeWidth(this.strokeWidth);  
            // Offsets are fractions of size. With size 120 the points are (40,60), (54.3,75.6),
            // (90,45.9) and (54.3,72.8); close() joins the last back to the first, giving a thin
            // closed outline that is stroked, not filled.
            this.path.reset();
            this.path.moveTo(this.centerX-size/6.0f, this.centerY);
            this.path.lineTo(this.centerX-size/21.2f,this.centerY+size/7.7f);
            this.path.lineTo(this.centerX+size/4.0f,this.centerY-size/8.5f);
            this.path.lineTo(this.centerX-size/21.2f,this.centerY+size/9.4f);
            this.path.close();
            canvas.drawPath(this.path, paint);
        } 
    }
}
