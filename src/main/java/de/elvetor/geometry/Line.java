/*
 * Models a line through two fixed points, giving points along it, an offset copy and its crossing
 * with another line. getParallel relies on getPointAt, stepping from each end point along the
 * orthogonal of p2 minus p1.
 */
package de.elvetor.geometry;

public class Line {

  private final Point p1;
  private final Point p2;

  public Line( final Point p1, final Point p2  ) {
    this.p1 = p1;
    this.p2 = p2;
  }

  public Point getP1() {
    return p1;
  }

  public Point getP2() {
    return p2;
  }

  public Point getPointAt( double distance ) {
    double lineLength = p1.getDistance( p2 );
    // The distance is scaled by the length, so 0 gives p1 and the length gives p2; with length 5
    // and distance 10, div is 2 and the point lies past p2.
    double div = distance / lineLength;
    double x = p1.getX() + ( p2.getX() - p1.getX() ) * div;
    double y = p1.getY() + ( p2.getY() - p1.getY() ) * div;
    return new Point( x, y );
  }

  public Line getParallel( double distance ) {
    // Negating p1 and adding p2 yields the direction p2 minus p1.
    Vector v = new Vector( -p1.getX(), -p1.getY() );
    Vector dir = p2.add( v );
    dir = dir.getOrthogonal();

    Vector p1dir = dir.add( p1 );
    Vector p2dir = dir.add( p2 );
    Point l1_p1 = new Point( p1dir );
    Line dirLine1 = new Line( p1, l1_p1 );
    // This local shadows the field p1, but the field p2 is still read below until its own local is
    // declared.
    Point p1 = dirLine1.getPointAt( distance );

    Point l2_p1 = new Point( p2dir );
    Line dirLine2 = new Line( p2, l2_p1 );
    Point p2 = dirLine2.getPointAt( distance );

    return new Line( p1, p2 );
  }

  /**
   * Calculate intersection point with line l2
   *
   * @param l2 line to calculate intersection point with
   * @return intersection point or null for parallel lines
   */
  public Point getIntersection( Line l2 ) {
    double x1 = p1.getX();
    double y1 = p1.getY();
    double x2 = p2.getX();
    double y2 = p2.getY();
    double x3 = l2.getP1().getX();
    double y3 = l2.getP1().getY();
    double x4 = l2.getP2().getX();
    double y4 = l2.getP2().getY();

    double d12 = (x1 * y2) - (y1 * x2);
    double d34 = (x3 * y4) - (y3 * x4);

    double x12 = x1 - x2;
    double x34 = x3 - x4;
    double y12 = y1 - y2;
    double y34 = y3 - y4;

    double xc = (d12 * x34) - (x12 * d34);
    double yc = (d12 * y34) - (d34 * y12);
    // Zero d means parallel or coincident lines; the lines are treated as infinite, so the result
    // may fall outside both segments. For (0,0)-(2,2) and (0,2)-(2,0), xc, yc and d are all -8,
    // giving (1,1).
    double d = (x12 * y34) - (y12 * x34);

    if (d == 0.0) {
      return null;
    }
    return new Point( xc / d, yc / d );
  }
}
