/*
 * Reflective view of a callable member: its parameters, return and type parameters, visibility and
 * modifiers; call invokes it by position and callBy by a parameter map.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface CallableFunction extends AnnotatedItem {
  List getParameters();
  
  Object call(Object... args);
  
  Object callBy(Map paramsMap);
  
   ReflectType getReturnType();
  
  List getTypeParameters();
  
  Visibility getVisibility();
  
  boolean isFinal();
  
  boolean isOpen();
  
  boolean isAbstract();
}
