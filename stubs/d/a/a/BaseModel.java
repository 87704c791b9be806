// Stand-in for the Sprinkles ORM's Model under its half-restored name d.a.a.BaseModel (the same as d.a.a.f).
package d.a.a;

public abstract class BaseModel extends f {
}
