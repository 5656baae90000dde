package ilog.views.gantt.property;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Reads bean properties through their getters.
 */
class IlvPropertyDescriptor {

    private IlvPropertyDescriptor() {
    }

    /**
     * Returns the value of the property <code>name</code> of <code>bean</code>,
     * read through the bean's getter.
     * @throws IntrospectionException if the bean has no readable property of that name.
     * @throws Exception if the getter cannot be called or throws.
     */
    static Object getProperty(Object bean, String name) throws Exception {
        BeanInfo info = Introspector.getBeanInfo(bean.getClass());
        for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
            if (descriptor.getName().equals(name)) {
                Method getter = descriptor.getReadMethod();
                if (getter == null) {
                    break;
                }
                return getter.invoke(bean);
            }
        }
        throw new IntrospectionException("No readable property \"" + name + "\" in " + bean.getClass().getName());
    }
}
