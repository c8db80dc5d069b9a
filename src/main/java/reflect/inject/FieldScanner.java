/*
 * Inspects only the fields a class itself declares and returns each annotated Field unchanged.
 */
package reflect.inject;

import java.lang.reflect.Field;

public class FieldScanner extends AnnotationScanner<Field, Field> {

    @Override
    protected Field[] getMembers(Class clazz) {
        return clazz.getDeclaredFields();
    }

    @Override
    protected Field toMember(Field field) {
        return field;
    }
}
