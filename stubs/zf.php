<?php
// Stand-in of the Zend Framework 2 command line tool (not the real one), run by PHP: with no command it prints its
// usage, as the tool lays it out; it carries out "version" and "create project <path>", and no other command.
$self = basename($argv[0]);
$command = implode(' ', array_slice($argv, 1, 2));

if ($command === 'version' || $command === '--version') {
    echo "ZFTool - Zend Framework 2 command line Tool\n";
    echo "Stand-in version 2.0.0\n";
    exit(0);
}

if ($command === 'create project' && isset($argv[3])) {
    $path = $argv[3];
    if (file_exists($path) && (!is_dir($path) || count(scandir($path)) > 2)) {
        fwrite(STDERR, "The folder $path is not empty\n");
        exit(1);
    }
    foreach (['config/autoload', 'module', 'public'] as $dir) {
        if (!is_dir("$path/$dir") && !mkdir("$path/$dir", 0777, true)) {
            fwrite(STDERR, "Cannot create $path/$dir\n");
            exit(1);
        }
    }
    file_put_contents("$path/config/application.config.php",
        "<?php\nreturn array(\n    'modules' => array(),\n    'module_listener_options' => array(\n" .
        "        'module_paths' => array('./module'),\n        'config_glob_paths' => array('config/autoload/{,*.}{global,local}.php'),\n    ),\n);\n");
    file_put_contents("$path/public/index.php",
        "<?php\nchdir(dirname(__DIR__));\nrequire 'vendor/autoload.php';\n" .
        "Zend\\Mvc\\Application::init(require 'config/application.config.php')->run();\n");
    echo "ZF2 skeleton application installed in $path.\n";
    exit(0);
}

if ($command !== '') {
    fwrite(STDERR, "$self $command: not carried out by this stand-in\n");
    exit(1);
}

echo <<<USAGE
ZFTool - Zend Framework 2 command line Tool

Basic information:
  $self modules [list]           show loaded modules
  $self version | --version      display current Zend Framework version

Project creation:
  $self create project <path>    create a skeleton application
  <path>    The path of the project to be created

Module creation:
  $self create module <name> [<path>]    create a module
  <name>    The name of the module to be created
  <path>    The root path of a ZF2 application where to create the module

Classmap generator:
  $self classmap generate <directory> [<destination>] [--append|-a]
      [--overwrite|-w]    generate a classmap
  <directory>    The directory to scan for PHP classes
  --append|-a    Append to the classmap file when it exists

Reason for failure: Invalid arguments or no arguments provided

USAGE;
exit(1);
