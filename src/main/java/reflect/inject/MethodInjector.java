/*
 * Calls a reflected method with arguments obtained per parameter type. The constructor checks each
 * parameter type against a supported set and records the types in order. invoke then asks the
 * ArgumentResolver for each recorded type and passes the answers by position.
 */
package reflect.inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MethodInjector {

    private final Method method;
    private final List<Class> parameterTypes;

    public MethodInjector(Method method, Set<Class> supportedArgs) {
        this.method = method;
        parameterTypes = new ArrayList<>(supportedArgs.size());

        for (Class parameterType : method.getParameterTypes()) {
            // Throws on the first unsupported type, so no injector is ever built for a method it
            // cannot fill.
            if (!supportedArgs.contains(parameterType)) {
                throw new IllegalArgumentException("Cannot auto inject type: " + parameterType);
            }
            parameterTypes.add(parameterType);
        }
    }

    public void invoke(Object target, ArgumentResolver resolver) throws InvocationTargetException, IllegalAccessException {
        Object[] parameters = new Object[method.getParameterTypes().length];
        for (int i = 0; i < parameters.length; i++) {
            // Resolution is by type alone, so two parameters of the same class each get whatever
            // the resolver returns for that class.
            parameters[i] = resolver.resolve(parameterTypes.get(i));
        }
        method.invoke(target, parameters);
    }

    public interface ArgumentResolver {
        Object resolve(Class clazz);
    }

}
