# Installs or removes the applications of an installation of the application-server Ant tasks
# in a WebSphere Application Server full profile, run by wsadmin:
#   wsadmin -lang jython -f was.py install|uninstall was.properties installation.py
# installation.py, written by the task, gives the scope, the applications (WAR, context root,
# roles, JNDI properties files, shared library, data sources) and the trust association
# interceptor; was.properties the JDBC provider classes of each DBMS.
import sys
import java.io.FileInputStream
import java.util.Properties

def readJython(path, name):
    values = {}
    execfile(path, values)
    return values[name]

def lines(text):
    return [line for line in text.splitlines() if line.strip()]

def scopeId():
    if scope['cluster']:
        path = '/ServerCluster:%s/' % scope['cluster']
    else:
        path = '/Cell:%s/' % scope['cell']
        if scope['node']:
            path = path + 'Node:%s/' % scope['node']
            if scope['server']:
                path = path + 'Server:%s/' % scope['server']
    result = AdminConfig.getid(path)
    if not result:
        raise Exception('No configuration object ' + path)
    return result

def targetOptions():
    if scope['cluster']:
        return ['-cluster', scope['cluster']]
    if scope['server']:
        return ['-node', scope['node'], '-server', scope['server']]
    return []

def find(type, parent, attribute, value):
    for id in lines(AdminConfig.list(type, parent)):
        if AdminConfig.showAttribute(id, attribute) == value:
            return id
    return None

def remove(type, parent, attribute, value):
    id = find(type, parent, attribute, value)
    if id:
        AdminConfig.remove(id)

def jndiBindings(app):
    result = {}
    for path in app['jndiFiles']:
        for (name, type, value) in readJython(path, 'jndiProperties'):
            # the task writes the names of the defaults file with the prefix already
            if app['jndiPrefix'] and not name.startswith(app['jndiPrefix'] + '/'):
                name = app['jndiPrefix'] + '/' + name
            result[name] = value
    return result

def uninstallApp(app):
    installed = lines(AdminApp.list())
    for name in [app['name']] + app['oldNames']:
        if name in installed:
            AdminApp.uninstall(name)
    for name in jndiBindings(app).keys():
        remove('StringNameSpaceBinding', scopeId(), 'nameInNameSpace', name)
    if app['library']:
        remove('Library', scopeId(), 'name', app['library'][0])
    for ds in app['dataSources']:
        remove('JDBCProvider', scopeId(), 'name', ds['namePrefix'] + ' JDBC provider')
        remove('JAASAuthData', '', 'alias', ds['authPrefix'])

def installApp(app, classes):
    uninstallApp(app)
    options = ['-appname', app['name'], '-contextroot', app['contextRoot'], '-usedefaultbindings'] + targetOptions()
    roles = []
    for (role, allAuthenticated, users) in app['roles']:
        if allAuthenticated:
            roles.append([role, 'AppDeploymentOption.No', 'AppDeploymentOption.Yes', '|'.join(users), ''])
        else:
            roles.append([role, 'AppDeploymentOption.No', 'AppDeploymentOption.No', '|'.join(users), ''])
    if roles:
        options = options + ['-MapRolesToUsers', roles]
    AdminApp.install(app['war'], options)
    deployed = AdminConfig.showAttribute(AdminConfig.getid('/Deployment:%s/' % app['name']), 'deployedObject')
    AdminConfig.modify(deployed, [['startingWeight', str(app['startingWeight'])]])
    classloader = AdminConfig.showAttribute(deployed, 'classloader')
    if app['parentLast']:
        AdminConfig.modify(classloader, [['mode', 'PARENT_LAST']])
    if app['library']:
        (name, classpath) = app['library']
        AdminConfig.create('Library', scopeId(), [['name', name], ['classPath', ';'.join(classpath)]])
        AdminConfig.create('LibraryRef', classloader, [['libraryName', name]])
    for (name, value) in jndiBindings(app).items():
        # the binding's name tells the application, whose uninstall removes it
        AdminConfig.create('StringNameSpaceBinding', scopeId(), [['name', app['name'] + ' ' + name], ['nameInNameSpace', name], ['stringToBind', value]])
    for ds in app['dataSources']:
        installDataSource(ds, classes)

def installDataSource(ds, classes):
    dbms = ds['dbms']
    provider = AdminConfig.create('JDBCProvider', scopeId(), [['name', ds['namePrefix'] + ' JDBC provider'],
        ['description', ds['description']], ['providerType', classes.getProperty(dbms + '.providerType')],
        ['implementationClassName', classes.getProperty(dbms + '.implementationClassName')],
        ['classpath', ';'.join(ds['classpath'])], ['xa', 'false']])
    attributes = [['name', ds['namePrefix'] + ' data source'], ['jndiName', ds['jndiName']], ['description', ds['description']],
        ['datasourceHelperClassname', classes.getProperty(dbms + '.dataStoreHelperClassName')]]
    if dbms == 'derby':
        # embedded Derby: the database is the URL's path
        properties = [('databaseName', ds['url'][len('jdbc:derby:'):])]
    else:
        AdminConfig.create('JAASAuthData', AdminConfig.getid('/Security:/'), [['alias', ds['authPrefix']], ['userId', ds['user']], ['password', ds['password']]])
        attributes.append(['authDataAlias', ds['authPrefix']])
        if dbms == 'db2':
            properties = [('databaseName', ds['database']), ('serverName', ds['host']), ('portNumber', ds['port']), ('driverType', '4')]
            if ds['schema']:
                properties.append(('currentSchema', ds['schema']))
        else:
            properties = [('URL', ds['url'])]
    properties = properties + readJython(ds['propertiesFile'], 'dataSourceProperties')
    dataSource = AdminConfig.create('DataSource', provider, attributes)
    propertySet = AdminConfig.create('J2EEResourcePropertySet', dataSource, [])
    for (name, value) in properties:
        AdminConfig.create('J2EEResourceProperty', propertySet, [['name', name], ['value', value], ['type', 'java.lang.String']])

operation = sys.argv[0]
classes = java.util.Properties()
stream = java.io.FileInputStream(sys.argv[1])
classes.load(stream)
stream.close()
execfile(sys.argv[2])
if operation == 'install':
    for app in apps:
        installApp(app, classes)
    if tai:
        AdminTask.configureInterceptor('[-interceptor %s -customProperties ["configFile=%s"]]' % (tai['className'], tai['configFile']))
elif operation == 'uninstall':
    for app in apps:
        uninstallApp(app)
        # every binding of the application, also those of properties not given again and of the install only (the storage settings)
        for id in lines(AdminConfig.list('StringNameSpaceBinding', scopeId())):
            if AdminConfig.showAttribute(id, 'name').startswith(app['name'] + ' '):
                AdminConfig.remove(id)
    if tai and tai['remove']:
        AdminTask.unconfigureInterceptor('[-interceptor %s]' % tai['className'])
else:
    raise Exception('Unknown operation ' + operation)
AdminConfig.save()
print 'was.py: ' + operation + ' done'
